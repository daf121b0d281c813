/*
 * Properties table that customises cells in model column 1 of the "Default case tab" row. That row
 * gets a grain-tab renderer and a combo-box editor listing the process-unit tabs except the
 * specification page. Every other cell falls through to the superclass. The renderer and editor
 * are matched by property name, so both overrides depend on that exact string.
 */
package valviza.gpromskit.views;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import valviza.casekit.models.ProcessUnit;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.commonkit.views.GrainTabComboBox;
import valviza.commonkit.views.GrainTabTableCellRenderer;
import valviza.commonkit.views.PropertiesTable;
import valviza.commonkit.views.PropertiesTableModel;
import valviza.gpromskit.models.ModelEntity;

/**
 * Properties table on Model details panel with customized support.
 */
public class ModelPropertiesTable extends PropertiesTable {

    public ModelPropertiesTable(PropertiesTableModel model) {
        super(model);
    }

    @Override
    protected TableCellRenderer getSpecialCellRenderer(int row, int modelColumn) {
        // Only column 1 of the matching row is special; every other cell is left to the
        // superclass.
        if (modelColumn == 1) {
            String propName = getModel().getPropertyDescriptor(row).getName();
            if ("Default case tab".equals(propName)) {
                return new GrainTabTableCellRenderer(ProcessUnit.class);
            }
        }

        return super.getSpecialCellRenderer(row, modelColumn);
    }

    @Override
    protected TableCellEditor getSpecialCellEditor(int row, int modelColumn) {
        if (modelColumn == 1) {
            String propName = getModel().getPropertyDescriptor(row).getName();
            if ("Default case tab".equals(propName)) {
                // The grain is cast to ModelEntity, so this editor assumes the table shows a
                // model.
                return createDefaultCaseTabCellEditor((ModelEntity) getModel().getGrain());
            }
        }
        // Leave the others to the parent instance
        return super.getSpecialCellEditor(row, modelColumn);
    }

    private static TableCellEditor createDefaultCaseTabCellEditor(ModelEntity model) {
        // Copies the list so removing an entry below cannot alter the list held by the resource
        // locator.
        List<GrainTab> tabs = new ArrayList<GrainTab>(GrainTabResourceLocator.get().getTabList(ProcessUnit.class));
        // The specification page is left out, so it cannot be picked as the default case tab.
        tabs.remove(GrainTab.SPECIFICATION_PAGE);
        GrainTabComboBox comboBox = new GrainTabComboBox(ProcessUnit.class, tabs);
        // Preselects the model's current default tab so editing starts from the stored value.
        comboBox.setSelectedItem(model.getDefaultCaseTab());
        return new DefaultCellEditor(comboBox);
    }

}
