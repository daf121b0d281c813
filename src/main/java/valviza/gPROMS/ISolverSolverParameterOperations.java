/*
 * Adds getting and setting of a nested ISolverSpecification to the common solver parameter
 * operations.
 */
package valviza.gPROMS;

public interface ISolverSolverParameterOperations  extends valviza.gPROMS.ISolverParameterOperations
{
  valviza.gPROMS.ISolverSpecification GetSolverSpecification ();
  void SetSolverSpecification (valviza.gPROMS.ISolverSpecification specification);
} // interface ISolverSolverParameterOperations
