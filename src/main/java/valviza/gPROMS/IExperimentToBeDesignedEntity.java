/*
 * Experiment-to-be-designed type joining its operations with IMajorEntity and IControlContainer.
 */
package valviza.gPROMS;

public interface IExperimentToBeDesignedEntity extends IExperimentToBeDesignedEntityOperations, IMajorEntity, IControlContainer {
}
