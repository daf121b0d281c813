/*
 * Declares the IISReplace operations added to IISAlgElementaryOperations: reading the input
 * variable paths, getting and setting assignments, and testing a path name.
 */
package valviza.gPROMS;

public interface IISReplaceOperations  extends valviza.gPROMS.IISAlgElementaryOperations
{
  valviza.gPROMS.SPathElement[][] GetInputVariables ();
  valviza.gPROMS.IAssignment[] GetAssignments ();
  void SetAssignments (valviza.gPROMS.IAssignment[] Assignments);
  boolean HasPathName (valviza.gPROMS.SPathElement[] pathName);
} // interface IISReplaceOperations
