package valviza.gPROMS;

/**
 * Interface definition: IForAssignment.
 */
public interface IForAssignment extends IForAssignmentOperations, valviza.gPROMS.IIterativeAssignment, org.omg.CORBA.portable.IDLEntity
{
}
