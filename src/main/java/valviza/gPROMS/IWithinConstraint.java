/*
 * CORBA object type joining IWithinConstraintOperations with IConstraint.
 */
package valviza.gPROMS;

public interface IWithinConstraint extends IWithinConstraintOperations, IConstraint, org.omg.CORBA.portable.IDLEntity
{
}
