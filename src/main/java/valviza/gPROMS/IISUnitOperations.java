/*
 * Extends IISEntityOperations with queries for the unit kind, model unit, unit path name, the
 * IISProcedure from GetIP and its name. It also adds HasIP, which takes a model-unit path and a
 * name.
 */
package valviza.gPROMS;

import valviza.gPROMS.IISUnitPackage.ISUnitKind;

public interface IISUnitOperations  extends valviza.gPROMS.IISEntityOperations
{
  ISUnitKind GetISUnitKind ();
  valviza.gPROMS.IModelUnit GetModelUnit ();
  valviza.gPROMS.SPathElement[] GetUnitPathName ();
  valviza.gPROMS.IISProcedure GetIP ();
  String GetIPName ();
  boolean HasIP (valviza.gPROMS.SPathElement[] modelUnitPathName, String ipName);
} // interface IISUnitOperations
