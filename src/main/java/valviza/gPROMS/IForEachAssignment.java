package valviza.gPROMS;

/**
 * Interface definition: IForEachAssignment.
 */
public interface IForEachAssignment extends IForEachAssignmentOperations, valviza.gPROMS.IIterativeAssignment, org.omg.CORBA.portable.IDLEntity
{
}
