/*
 * Adds getting and setting of an expression value to the common solver parameter operations.
 */
package valviza.gPROMS;

public interface ISimpleSolverParameterOperations  extends valviza.gPROMS.ISolverParameterOperations
{
  valviza.gPROMS.IExpression GetValue ();
  void SetValue (valviza.gPROMS.IExpression value);
} // interface ISimpleSolverParameterOperations
