/*
 * Operations on a solver specification: its solver name, its array of solver parameters, a string
 * form, and Destroy.
 */
package valviza.gPROMS;

public interface ISolverSpecificationOperations 
{
  String GetSolverName ();
  void SetSolverName (String solverName);
  valviza.gPROMS.ISolverParameter[] GetSolverParameters ();
  void SetSolverParameters (valviza.gPROMS.ISolverParameter[] solverParameters);
  String GetStringRepresentation ();
  void Destroy ();
} // interface ISolverSpecificationOperations
