/*
 * Extends the iteration methods with a query for the operator's IntegralOperatorKind and with
 * Destroy.
 */
package valviza.gPROMS;

import valviza.gPROMS.IIntegralOperatorPackage.IntegralOperatorKind;

public interface IIntegralOperatorOperations extends IIterationOperations {
    IntegralOperatorKind GetIntegralOperatorKind();
    void Destroy();
}
