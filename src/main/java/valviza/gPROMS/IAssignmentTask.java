package valviza.gPROMS;

/**
 * Remote scheduled-task type that adds the assignment task operations.
 */
public interface IAssignmentTask extends IAssignmentTaskOperations, IScheduledTask, org.omg.CORBA.portable.IDLEntity
{
} // interface IAssignmentTask
