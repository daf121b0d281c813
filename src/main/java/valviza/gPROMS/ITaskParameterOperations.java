/*
 * Adds to the task element operations a query for the parameter's TaskParameterKind.
 */
package valviza.gPROMS;

public interface ITaskParameterOperations
	extends valviza.gPROMS.ITaskElementOperations
{
	/* operation declarations */
	valviza.gPROMS.ITaskParameterPackage.TaskParameterKind GetTaskParameterKind();

} // interface ITaskParameterOperations
