/*
 * Marks IIfConstraint as a CORBA interface type built on IConstraint.
 */
package valviza.gPROMS;

public interface IIfConstraint extends IIfConstraintOperations, IConstraint, org.omg.CORBA.portable.IDLEntity
{
} // interface IIfConstraint
