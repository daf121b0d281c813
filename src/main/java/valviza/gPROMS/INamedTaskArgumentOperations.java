/*
 * Declares a named task argument: its parameter name, whose setter may throw
 * InvalidObjectNameException, its IExpression value, and Destroy.
 */
package valviza.gPROMS;

/**
 *	Generated from IDL interface "INamedTaskArgument"
 */

public interface INamedTaskArgumentOperations
{
	String GetTaskParameterName();
	void SetTaskParameterName(String _taskParameterName)
		throws InvalidObjectNameException;
	IExpression GetArgumentValue();
	void SetArgumentValue(IExpression _argumentValue);
	void Destroy();
} // interface INamedTaskArgumentOperations
