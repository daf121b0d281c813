/*
 * Adds a getter and setter for the ordered set, held as an IExpression, to integral operators.
 */
package valviza.gPROMS;

public interface IIntegralEachOperatorOperations extends IIntegralOperatorOperations {
    IExpression GetOrderedSet();
    void SetOrderedSet(IExpression set);
}
