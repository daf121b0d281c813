/*
 * Extends the continue-task operations with reading and replacing the expression held as the
 * task's condition.
 */
package valviza.gPROMS;

/**
 * Interface definition: IContinueUntilTask.
 * 
 * 
 */
public interface IContinueUntilTaskOperations
    extends valviza.gPROMS.IContinueTaskOperations
{
    valviza.gPROMS.IExpression GetCondition ();
    void SetCondition (valviza.gPROMS.IExpression expr);

} // interface IContinueUntilTaskOperations
