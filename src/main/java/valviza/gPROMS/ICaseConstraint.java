/*
 * Remote constraint type for case constructs, combining IConstraint with the case-specific
 * operations.
 */
package valviza.gPROMS;

public interface ICaseConstraint extends ICaseConstraintOperations, IConstraint, org.omg.CORBA.portable.IDLEntity
{
} // interface ICaseConstraint
