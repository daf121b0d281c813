/*
 * Adds to the scheduled-task operations a get and set pair for an ITaskVariable and a get and set
 * pair for an IExpression value.
 */
package valviza.gPROMS;

public interface IAssignmentTaskOperations extends IScheduledTaskOperations
{
  valviza.gPROMS.ITaskVariable GetVariable ();
  void SetVariable (valviza.gPROMS.ITaskVariable var);
  valviza.gPROMS.IExpression GetValue ();
  void SetValue (valviza.gPROMS.IExpression val);
} // interface IAssignmentTaskOperations
