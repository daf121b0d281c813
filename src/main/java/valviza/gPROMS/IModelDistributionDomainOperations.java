/*
 * Combines model-element and element-distribution operations and adds get/set pairs for lower and
 * upper limit expressions, each an IExpression.
 */
package valviza.gPROMS;

//
//Java version of the IDL interface
//
public interface IModelDistributionDomainOperations extends IModelElementOperations,IModelElementDistributionOperations
{

  valviza.gPROMS.IExpression GetLowerLimit();

  void SetLowerLimit(valviza.gPROMS.IExpression lowerLimit);

  valviza.gPROMS.IExpression GetUpperLimit();

  void SetUpperLimit(valviza.gPROMS.IExpression upperLimit);

} // interface IModelDistributionDomainOperations
