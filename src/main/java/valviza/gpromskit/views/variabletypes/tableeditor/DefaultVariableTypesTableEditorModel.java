/*
 * Holds the on/off flags for the table editor's New, Edit and Delete actions and whether the table
 * is editable. Every flag starts true, and the controller reads them back to set the Swing
 * buttons.
 */
package valviza.gpromskit.views.variabletypes.tableeditor;

class DefaultVariableTypesTableEditorModel implements VariableTypesTableEditorModel {

    private boolean m_IsNewActionEnabled = true;
    private boolean m_IsEditActionEnabled = true;
    private boolean m_IsDeleteActionEnabled = true;
    private boolean m_IsTableEditable = true;

    /**
     * Switching table editing sets New and Delete together with the editable flag but leaves Edit
     * alone, since in read-only mode the controller relabels Edit as View. The controller then
     * recomputes Delete from the selection.
     */
    @Override
    public void enableTableEditing(boolean enabled) {
        m_IsTableEditable = enabled;
        m_IsNewActionEnabled = enabled;
        enableDeleteAction(enabled);
    }

    @Override
    public void enableEditAction(boolean enabled) {
        m_IsEditActionEnabled = enabled;
    }

    @Override
    public void enableDeleteAction(boolean enabled) {
        m_IsDeleteActionEnabled = enabled;
    }

    @Override
    public boolean isTableEditable() {
        return m_IsTableEditable;
    }

    @Override
    public boolean isNewActionEnabled() {
        return m_IsNewActionEnabled;
    }

    @Override
    public boolean isEditActionEnabled() {
        return m_IsEditActionEnabled;
    }

    @Override
    public boolean isDeleteActionEnabled() {
        return m_IsDeleteActionEnabled;
    }

}
