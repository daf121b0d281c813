/*
 * Adds to the task element operations a query returning the variable's TaskVariableKind.
 */
package valviza.gPROMS;

public interface ITaskVariableOperations
	extends valviza.gPROMS.ITaskElementOperations
{
	/* operation declarations */
	valviza.gPROMS.ITaskVariablePackage.TaskVariableKind GetTaskVariableKind();

} // interface ITaskVariableOperations
