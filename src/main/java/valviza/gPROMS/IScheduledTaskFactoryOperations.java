/*
 * Declares the constructors for each kind of scheduled task: continuation conditions, resets and
 * replacements, foreign get, send, linearise, pause and math-info tasks, messages, monitoring,
 * save and restore, and result resets. It also covers the control structures for sequence,
 * parallel, while and if. Expression arguments come from the inherited expression factory, and
 * assignments and constraints from the other two inherited factories. Composite tasks take
 * IScheduledTask values, so the results of the other create methods can be nested inside them.
 */
package valviza.gPROMS;

import valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKind;

public interface IScheduledTaskFactoryOperations
	extends IExpressionFactoryOperations,IAssignmentFactoryOperations,IConstraintFactoryOperations
{
	IContinueForTask CreateContinueForTask (IExpression expression);
	IContinueUntilTask CreateContinueUntilTask (IExpression expression);
	IContinueLogicalTask CreateLogicalAndTask (IExpression left, IExpression right);
	IContinueLogicalTask CreateLogicalOrTask (IExpression left, IExpression right);
	/**
	 * The reassign and reset methods take the same assignment array and both return IResetTask, so
	 * only the method called tells them apart.
	 */
	IResetTask CreateReassignTask (IAssignment[] assignments);
	IResetTask CreateResetTask (IAssignment[] assignments);
	IReinitialTask CreateReinitialTask (SPathElement[][] paths, IConstraint[] constraints);
	IReplaceTask CreateReplaceTask (SPathElement[][] paths, IAssignment[] assignments);
	IForeignGetAssignment CreateForeignGetSimpleAssignment (SPathElement[] path, boolean capture);
	IForeignGetAssignment CreateForeignGetExtendedAssignment (SPathElement[] path, boolean capture, ForeignPathElement[] foreignPath);
	IForeignSendAssignment CreateForeignSendSimpleAssignment (SPathElement[] path, boolean numeric);
	IForeignSendAssignment CreateForeignSendExtendedAssignment (ForeignPathElement[] foreignPath, IExpression[] expressions);
	ILineariseVariableSpecification CreateLineariseSimpleVariableSpecification (SPathElement[] path);
	ILineariseVariableSpecification CreateLineariseExtendedVariableSpecification (SPathElement[] path, ForeignPathElement[] foreignPath);
	IGetTask CreateGetTask (String location, ITaskVariable variable, IForeignGetAssignment[] values);
	ISendTask CreateSendTask (String location, ITaskVariable variable, IForeignSendAssignment[] values);
	ILineariseTask CreateLineariseTask (String location, ITaskVariable variable, ILineariseVariableSpecification[] scalars, ILineariseVariableSpecification[] distributed);
	IForeignTask CreatePauseTask (String location, ITaskVariable variable);
	IForeignTask CreateSendMathInfoTask (String location, ITaskVariable variable);
	IMessageTask CreateMessageTask (String format);
	ISwitchTask CreateSwitchTask (IAssignment[] assignments);
	IMonitorTask CreateMonitorOnTask ();
	IMonitorTask CreateMonitorOffTask ();
	IMonitorFrequencyTask CreateMonitorFrequencyTask (IExpression expression);
	IElementaryTask CreateStopTask ();
	/**
	 * Save and restore have the same parameters and both return ISaveRestoreTask. The arrays can
	 * later be read or changed through the task's selection and file-name accessors.
	 */
	ISaveRestoreTask CreateSaveTask (ActiveVariableKind[] variables, String[] fileNames);
	ISaveRestoreTask CreateRestoreTask (ActiveVariableKind[] variables, String[] fileNames);
	IResetResultsTask CreateResetResultsTask (OutputChannelKind[] outputs);
	/**
	 * Sequence and parallel both take an IScheduledTask array, so a composite task can hold any
	 * scheduled task, including another composite.
	 */
	ISequenceTask CreateSequenceTask (IScheduledTask[] tasks);
	IParallelTask CreateParallelTask (IScheduledTask[] tasks);
	IWhileTask CreateWhileTask (IExpression condition, IScheduledTask task);
	IIfTask CreateIfTask (IExpression condition, IScheduledTask thenTask, IScheduledTask elseTask);
	/**
	 * Same as CreateIfTask but without an else branch.
	 */
	IIfTask CreateSimpleIfTask (IExpression condition, IScheduledTask thenTask);
	IAssignmentTask CreateAssignmentTask (ITaskVariable lhs, IExpression rhs);
	/**
	 * Both of the name-taking methods can throw InvalidObjectNameException.
	 */
	INamedTaskArgument CreateNamedTaskArgument (String name, IExpression value) throws InvalidObjectNameException;
	IInvocationTask CreateInvocationTask (String name, INamedTaskArgument[] args) throws InvalidObjectNameException;
} // interface IScheduledTaskFactoryOperations
