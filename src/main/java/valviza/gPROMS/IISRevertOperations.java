/*
 * Declares the IISRevert operations added to IISAlgElementaryOperations: the variable paths to
 * revert, the entity assignment kinds, and a path-name test.
 */
package valviza.gPROMS;

import valviza.gPROMS.IISAssignmentPackage.ISEntityAssignmentKind;

public interface IISRevertOperations  extends valviza.gPROMS.IISAlgElementaryOperations
{
  valviza.gPROMS.SPathElement[][] GetRevertVariables ();
  ISEntityAssignmentKind[] GetEntityAssignmentKinds ();
  boolean HasPathName (valviza.gPROMS.SPathElement[] pathName);
} // interface IISRevertOperations
