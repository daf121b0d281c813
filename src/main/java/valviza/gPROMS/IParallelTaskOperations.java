/*
 * Adds reading and replacing of an IScheduledTask array of sub-tasks to the composite-task
 * operations.
 */
package valviza.gPROMS;

public interface IParallelTaskOperations  extends valviza.gPROMS.ICompositeTaskOperations
{
  valviza.gPROMS.IScheduledTask[] GetTasks ();
  void SetTasks (valviza.gPROMS.IScheduledTask[] subTasks);
} // interface IParallelTaskOperations
