package valviza.gpromskit.unitspec;

import java.util.EventListener;

/**
 * Interface that defines the contract for listeners that need to be notified when a property of a
 * {@link MultiUnitSpecification} changes.
 */
public interface MultiUnitSpecificationListener extends EventListener {

    /**
     * This method is invoked when a value in any of the {@link UnitSpecification}s, encapsulated in a
     * {@link MultiUnitSpecification}, changes.
     */
    void valueChange();

    /**
     * This method is invoked when a {@link ConfigurationMode} change affects any of the
     * {@link UnitSpecification}s, encapsulated in a {@link MultiUnitSpecification}.
     */
    void configurationChange();

}
