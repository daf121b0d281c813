/*
 * Adds, on top of the distribution operations, a boolean query and get/set pairs for lower and
 * upper bound expressions.
 */
package valviza.gPROMS;

//
//Java version of the IDL interface
//
public interface IModelDiscreteDistributionOperations extends IModelDistributionOperations
{

  boolean IsDefaultOneBased();

  /**
   * Bounds are exchanged as IExpression references, not as numeric values.
   */
  valviza.gPROMS.IExpression GetLowerBound();

  void SetLowerBound(valviza.gPROMS.IExpression lowerBound);

  valviza.gPROMS.IExpression GetUpperBound();

  void SetUpperBound(valviza.gPROMS.IExpression upperBound);

} // interface IModelDiscreteDistributionOperations
