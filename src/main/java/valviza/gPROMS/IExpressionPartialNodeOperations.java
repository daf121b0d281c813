/*
 * Adds to the operator node operations a list of independent variables, each given as a path
 * element array, and a list of continuous iterator names.
 */
package valviza.gPROMS;

/**
 * Expression partial node interface.
 */
public interface IExpressionPartialNodeOperations  extends valviza.gPROMS.IExpressionOperatorNodeOperations
{

  valviza.gPROMS.SPathElement[][] GetIndependentVariableList ();

  void SetIndependentVariableList (valviza.gPROMS.SPathElement[][] variableList);

  String[] GetContinuousIterators ();

  void SetContinuousIterators (String[] iterators);
} // interface IExpressionPartialNodeOperations
