/*
 * Swing action that hands its work to the table editor: performing it edits the selected variable
 * type, and its enabled state is asked of the editor on each call instead of being stored.
 */
package valviza.gpromskit.views.variabletypes;

import com.google.common.base.Preconditions;
import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;

import valviza.gpromskit.views.variabletypes.tableeditor.VariableTypesTableEditor;

@SuppressWarnings("serial")
class EditVariableTypeAction extends AbstractResourceInitialisedAction {

    private static final String RESOURCE_KEY = "editVariableType";

    private final VariableTypesTableEditor m_TableEditor;

    public EditVariableTypeAction(VariableTypesTableEditor tableEditor) {

        super(RESOURCE_KEY);
        // A null editor fails at construction, not later when the action fires.
        m_TableEditor = Preconditions.checkNotNull(tableEditor);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        m_TableEditor.editSelectedVariableType();
    }

    @Override
    public boolean isEnabled() {

        // Overriding isEnabled means any flag set through setEnabled is ignored; the editor's
        // answer alone decides.
        return m_TableEditor.isEditActionEnabled();
    }

}
