/*
 * Declares the methods of IInitialConditionSpecification: a boolean steady-state query and
 * Destroy.
 */
package valviza.gPROMS;

public interface IInitialConditionSpecificationOperations {
    boolean IsSteadyStateSpecified();
    void Destroy();
}
