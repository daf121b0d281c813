/*
 * Passive view contract for the table editor. The controller only enables or relabels buttons and
 * opens the delete dialog, and the view reports New, Edit and Delete clicks back through its
 * single Listener.
 */
package valviza.gpromskit.views.variabletypes.tableeditor;

interface VariableTypesTableEditorView {

    void enableNewAction(boolean enabled);

    void enableEditAction(boolean enabled);

    void enableDeleteAction(boolean enabled);

    void switchEditButtonToViewButton();

    void switchViewButtonToEditButton();

    void showDeleteDialog();

    void setViewListener(Listener viewListener);

    public interface Listener {

        void onNew();

        void onEdit();

        void onDelete();

    }

}
