/*
 * Operations every assignment supports: reporting its AssignmentKind, producing a string form, and
 * Destroy.
 */
package valviza.gPROMS;

public interface IAssignmentOperations extends IReferenceOperations
{
  valviza.gPROMS.IAssignmentPackage.AssignmentKind GetAssignmentKind ();
  String GetStringRepresentation ();
  void Destroy ();
} // interface IAssignmentOperations
