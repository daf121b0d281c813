package valviza.gpromskit.unitspec.builder;

import java.io.File;

import org.exolab.castor.xml.ValidationException;

import valviza.commonkit.completion.SymbolCategory;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.unitspec.UnitMetaSpecification;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;

/**
 * An interface for the data required during the many steps required to
 * specify configuration details of a unit specification.
 */
public interface UMSBuilderModel
{

    /*--Public constants---------------------------------------------------*/

    /** Name of the base symbols groups (currently "Base"). */
    String  BASE_GROUP_NAME = "Base";
    /** Name of the dynamic symbols groups (currently "Dynamic"). */
    String  DYNAMIC_GROUP_NAME = "Dynamic";
    /** Name of the steady state symbols groups (currently "SteadyState"). */
    String  STEADY_STATE_GROUP_NAME = "SteadyState";

    /*--Public methods-----------------------------------------------------*/

    /**
     * Retrieve the model entity being modified by the wizard.
     */
     ModelEntity getModelEntity();

    /**
     * Retrieve the UnitMetaSpecification being constructed by the wizard.
     */
    UnitMetaSpecification getUMSUnderConstruction();

    /**
     * Determine if a given symbol is a selector.
     */
    boolean isSelector(String id);

    /**
     * Determine the category of a given public model attribute.
     */
    SymbolCategory getSymbolType(PublicModelAttribute pma);

    /**
     * Return whether the dialog configuration can be edited visually
     * in this wizard.
     */
    boolean isConfigurationEditableInBuilder();

    /**
     * UMSBuilder passes this name when building the value table content model.
     */
    String getModelName();

    /**
     * This returns the parent directory of the project.
     */
    File getProjectParentDirectory();

    /** Adds a new PMA.
     * @param attributeName The attribute name.
     * @param symbolCategory The symbol category.
     */
    void addPma(String attributeName, SymbolCategory symbolCategory);

    /** Removes PMA with the specified attribute name.
     * @param attributeName The attribute name.
     */
    void removePma(String attributeName);

    /** Retrieves PMA with the specified attribute name.
     * @param attributeName The attribute name.
     * @return PMA with the specified attribute name.
     */
    PublicModelAttribute getPma(String attributeName);

    /**
     * This removes PMAs that are not valid.
     */
    void removeInvalidPmas();

    /**
     * Listeners are registered here and removed through removeListener.
     */
    void addListener(UmsBuilderModelListener listener);

    void removeListener(UmsBuilderModelListener listener);

    /**
     * This can fail with Castor's ValidationException, so callers must handle it.
     */
    void updateUmsOfModelEntity() throws ValidationException;
}
