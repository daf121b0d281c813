/*
 * Adds to the elementary-task operations a single query for a continue task's kind.
 */
package valviza.gPROMS;

/**
 * Interface definition: IContinueTask.
 * 
 * 
 */
public interface IContinueTaskOperations
    extends valviza.gPROMS.IElementaryTaskOperations
{
    valviza.gPROMS.IContinueTaskPackage.ContinueTaskKind GetContinueKind ();

} // interface IContinueTaskOperations
