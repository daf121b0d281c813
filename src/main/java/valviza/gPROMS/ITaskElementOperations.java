/*
 * Extends the entity element operations with one query reporting the element's TaskElementKind.
 */
package valviza.gPROMS;

public interface ITaskElementOperations
	extends valviza.gPROMS.IEntityElementOperations
{
	/* operation declarations */
	valviza.gPROMS.ITaskElementPackage.TaskElementKind GetTaskElementKind();

} // interface ITaskElementOperations
