/*
 * Extends continue task operations with getting and setting a duration expression.
 */
package valviza.gPROMS;

public interface IContinueForTaskOperations
	extends IContinueTaskOperations
{

	 	IExpression GetDuration();
	 	void SetDuration( valviza.gPROMS.IExpression expDuration );

} // interface IContinueForTaskOperations
