/*
 * Common operations for solver parameters: reporting their kind, getting and setting the name, and
 * destroying them.
 */
package valviza.gPROMS;

public interface ISolverParameterOperations 
{
  valviza.gPROMS.ISolverParameterPackage.SolverParameterKind GetParameterKind ();
  String GetParameterName ();
  void SetParameterName (String name);
  void Destroy ();
} // interface ISolverParameterOperations
