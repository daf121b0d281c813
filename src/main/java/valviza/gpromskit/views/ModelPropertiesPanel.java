/*
 * Major-entity properties panel for a model, whose only change is to build its table as a
 * ModelPropertiesTable.
 */
package valviza.gpromskit.views;

import valviza.commonkit.views.PropertiesTable;
import valviza.commonkit.views.PropertiesTableModel;
import valviza.gpromskit.models.ModelEntity;

/**
 * @see MajorEntityPropertiesPanel
 */
public class ModelPropertiesPanel extends MajorEntityPropertiesPanel {

    public ModelPropertiesPanel(ModelEntity model) {
        super(model);
    }

    @Override
    protected PropertiesTable createTable(PropertiesTableModel model) {
        // Supplies the customised renderer and editor for the "Default case tab" property.
        return new ModelPropertiesTable(model);
    }
}
