/*
 * Extends ICompositeTaskOperations with getters and setters for a condition expression and for the
 * true and false scheduled tasks, plus an IsSimple boolean query.
 */
package valviza.gPROMS;

public interface IIfTaskOperations  extends valviza.gPROMS.ICompositeTaskOperations
{
  valviza.gPROMS.IExpression GetCondition ();
  void SetCondition (valviza.gPROMS.IExpression condition);
  valviza.gPROMS.IScheduledTask GetTrueTask ();
  void SetTrueTask (valviza.gPROMS.IScheduledTask trueTask);
  valviza.gPROMS.IScheduledTask GetFalseTask ();
  void SetFalseTask (valviza.gPROMS.IScheduledTask falseTask);
  boolean IsSimple ();
} // interface IIfTaskOperations
