/*
 * Adds getters and setters for the lower and upper limits, each an IExpression, to integral
 * operators.
 */
package valviza.gPROMS;

public interface IIntegralSimpleOperatorOperations extends IIntegralOperatorOperations {
    IExpression GetLowerLimit();
    void SetLowerLimit(IExpression start);
    IExpression GetUpperLimit();
    void SetUpperLimit(IExpression end);
}
