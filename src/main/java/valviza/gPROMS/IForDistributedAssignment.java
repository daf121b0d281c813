package valviza.gPROMS;

/**
 * Interface definition: IForDistributedAssignment.
 */
public interface IForDistributedAssignment extends IForDistributedAssignmentOperations, valviza.gPROMS.IIterativeAssignment, org.omg.CORBA.portable.IDLEntity
{
}
