package valviza.gPROMS;

/**
 * Interface definition: IForEachConstraint.
 */
public interface IForEachConstraint extends IForEachConstraintOperations, valviza.gPROMS.IIterativeConstraint, org.omg.CORBA.portable.IDLEntity
{
}
