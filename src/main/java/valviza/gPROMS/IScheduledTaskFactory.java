/*
 * Remote factory that joins scheduled-task creation with the expression, assignment and constraint
 * factories.
 */
package valviza.gPROMS;

public interface IScheduledTaskFactory
	extends IScheduledTaskFactoryOperations,IExpressionFactory,IAssignmentFactory,IConstraintFactory
{
} // interface IScheduledTaskFactory
