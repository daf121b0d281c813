/*
 * Declares the task entity's interface: reading its parameters, variables and schedule, finding,
 * renaming and removing elements by name, adding parameters and variables, and replacing the
 * schedule.
 */
package valviza.gPROMS;

public interface ITaskEntityOperations
	extends valviza.gPROMS.IMajorEntityOperations,
		valviza.gPROMS.IExpressionFactoryOperations,
		valviza.gPROMS.IAssignmentFactoryOperations,
		valviza.gPROMS.IConstraintFactoryOperations,
		valviza.gPROMS.IScheduledTaskFactoryOperations
{
	/* operation declarations */
	valviza.gPROMS.ITaskParameter[] GetParameters();
	valviza.gPROMS.ITaskVariable[] GetVariables();
	valviza.gPROMS.ITaskElement FindElementByName(final String name);
	valviza.gPROMS.IScheduledTask GetSchedule();
	/**
	 * Signals a rejected name, an unaccepted kind or a name already taken, each with its own
	 * checked exception.
	 */
	valviza.gPROMS.ITaskParameter AddNewTaskSimpleParameter(final String name, final valviza.gPROMS.ITaskParameterPackage.TaskParameterKind kind) throws valviza.gPROMS.InvalidObjectNameException, valviza.gPROMS.InvalidKindException, valviza.gPROMS.ObjectAlreadyExistException;
	/**
	 * Takes the model entity as a name string, not as a reference; it can fail on a bad or
	 * duplicate name.
	 */
	valviza.gPROMS.ITaskModelParameter AddNewTaskModelParameter(final String name, final String modelEntityName) throws valviza.gPROMS.InvalidObjectNameException, valviza.gPROMS.ObjectAlreadyExistException;
	valviza.gPROMS.ITaskVariable AddNewTaskVariable(final String name, final valviza.gPROMS.ITaskVariablePackage.TaskVariableKind kind) throws valviza.gPROMS.InvalidObjectNameException, valviza.gPROMS.ObjectAlreadyExistException;
	void SetSchedule(final valviza.gPROMS.IScheduledTask itsSchedule);
	/**
	 * Can fail because newName is invalid, oldName is not found, or newName is already in use.
	 */
	void RenameElement(final String oldName, final String newName) throws valviza.gPROMS.InvalidObjectNameException, valviza.gPROMS.ObjectNotFoundException, valviza.gPROMS.ObjectAlreadyExistException;
	void RemoveElementByName(final String name) throws valviza.gPROMS.ObjectNotFoundException;
	void Clear();

} // interface ITaskEntityOperations
