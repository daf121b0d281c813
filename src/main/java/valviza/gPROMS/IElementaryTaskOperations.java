/*
 * Extends the scheduled-task operations with one query returning which elementary-task kind an
 * object is.
 */
package valviza.gPROMS;

/**
 * Interface definition: IElementaryTask.
 * 
 * 
 */
public interface IElementaryTaskOperations
    extends valviza.gPROMS.IScheduledTaskOperations
{
    valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind GetElementaryTaskKind ();

} // interface IElementaryTaskOperations
