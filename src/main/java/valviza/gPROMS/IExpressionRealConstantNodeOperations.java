package valviza.gPROMS;

/**
 * Expression real constant node interface.
 */
public interface IExpressionRealConstantNodeOperations  extends valviza.gPROMS.IExpressionLeafNodeOperations
{

  /**
   * An IDL double, so values carry 64-bit floating-point precision.
   */
  double GetRealValue ();

  void SetRealValue (double value);
} // interface IExpressionRealConstantNodeOperations
