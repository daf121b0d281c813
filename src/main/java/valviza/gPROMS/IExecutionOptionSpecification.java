/*
 * Execution-options type joining its operations with output-channel and solver-specification
 * factories.
 */
package valviza.gPROMS;

public interface IExecutionOptionSpecification extends IExecutionOptionSpecificationOperations, IOutputChannelFactory, ISolverSpecificationFactory {
}
