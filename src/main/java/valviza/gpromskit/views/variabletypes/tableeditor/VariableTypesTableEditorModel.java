/*
 * Action flags for the table editor. The controller writes them on selection and mode changes and
 * reads them back to enable the view's buttons.
 */
package valviza.gpromskit.views.variabletypes.tableeditor;

interface VariableTypesTableEditorModel {

    void enableTableEditing(boolean enabled);

    void enableEditAction(boolean enabled);

    void enableDeleteAction(boolean enabled);

    boolean isTableEditable();

    boolean isNewActionEnabled();

    boolean isEditActionEnabled();

    boolean isDeleteActionEnabled();

}
