package valviza.gPROMS;

/**
 * A while task pairs one condition expression with one scheduled task as its body.
 */
public interface IWhileTaskOperations extends ICompositeTaskOperations
{
	/**
	 * Returns the condition of the loop.
	 */
	valviza.gPROMS.IExpression GetCondition();
	/**
	 * Sets the condition of the loop.
	 */
	void SetCondition(valviza.gPROMS.IExpression condition);
	/**
	 * Returns the body of the loop.
	 */
	valviza.gPROMS.IScheduledTask GetTask();
	/**
	 * Sets the body of the loop.
	 */
	void SetTask(valviza.gPROMS.IScheduledTask task);
}
