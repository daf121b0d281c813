/*
 * Gathers the task entity operations, IMajorEntity and four factory interfaces into one type.
 */
package valviza.gPROMS;

public interface ITaskEntity
	extends valviza.gPROMS.ITaskEntityOperations,
		valviza.gPROMS.IMajorEntity,
		valviza.gPROMS.IExpressionFactory,
		valviza.gPROMS.IAssignmentFactory,
		valviza.gPROMS.IConstraintFactory,
		valviza.gPROMS.IScheduledTaskFactory
{
} // interface ITaskEntity
