/*
 * Assembles a working table editor. It builds a Swing view in the given panel around the JTable, a
 * default model with every action enabled, and a controller that joins them to the PassiveTable,
 * the dialog editor and an applier bound to the variable-types group.
 */
package valviza.gpromskit.views.variabletypes.tableeditor;

import com.valviza.swing.passivetable.JTableForPassiveView;
import com.valviza.swing.passivetable.PassiveTable;

import javax.swing.JPanel;

import valviza.commonkit.models.Group;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.views.variabletypes.variabletypeeditor.EditedVariableType;
import valviza.gpromskit.views.variabletypes.variabletypeeditor.Editor;

public class VariableTypesTableEditorFactory {

    public VariableTypesTableEditor create(JPanel tableEditorPanel,
            JTableForPassiveView jTable, PassiveTable<VariableTypeEntity> passiveTable,
            Editor<EditedVariableType> variableTypeEditor, Group variableTypesGroup) {
        SwingVariableTypesTableEditorView view = new SwingVariableTypesTableEditorView(
                tableEditorPanel, jTable);
        VariableTypesTableEditorModel model = new DefaultVariableTypesTableEditorModel();
        VariableTypesTableEditorController controller = new VariableTypesTableEditorController(
                model, view, passiveTable, variableTypeEditor,
                new EditedVariableTypeApplier(variableTypesGroup));

        // The controller is already live when returned: its listeners are in place and the buttons
        // are updated. Another install would fail the view's single-listener check.
        controller.installListenersAndUpdateView();

        return controller;
    }
}
