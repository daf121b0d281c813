/*
 * Adds a getter and setter for the array of IForeignGetAssignment references to the inherited
 * foreign-task operations.
 */
package valviza.gPROMS;

/**
 * Operations of a GET task, the counterpart of ISendTask.
 */
public interface IGetTaskOperations extends valviza.gPROMS.IForeignTaskOperations
{
  IForeignGetAssignment[] GetForeignGetAssignments ();

  void SetForeignGetAssignments (IForeignGetAssignment[] getTaskAssignments);
} // interface IGetTaskOperations
