package valviza.gPROMS;

/**
 * Interface definition: IForDistributedConstraint.
 */
public interface IForDistributedConstraint extends IForDistributedConstraintOperations, valviza.gPROMS.IIterativeConstraint, org.omg.CORBA.portable.IDLEntity
{
}
