package valviza.gPROMS;

/**
 * Interface definition: IForConstraint.
 */
public interface IForConstraint extends IForConstraintOperations, valviza.gPROMS.IIterativeConstraint, org.omg.CORBA.portable.IDLEntity
{
}
