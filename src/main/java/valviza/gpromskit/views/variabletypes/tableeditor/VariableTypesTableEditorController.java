/*
 * Coordinates the variable-type table. It listens to the passive table and the Swing view, keeps
 * the action flags in the model, and pushes them to the view in updateView. A selection change
 * recomputes Edit (exactly one row) and Delete (editable and at least one row). Editing converts
 * the selected entity, runs the editor, and applies the result only while the table is editable.
 * Rows passed to add get a listener that redraws the table, and delete removes it.
 */
package valviza.gpromskit.views.variabletypes.tableeditor;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.valviza.swing.passivetable.PassiveTable;
import com.valviza.swing.passivetable.PassiveTableListener;

import java.util.List;
import java.util.Set;

import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.models.DocumentEntityListener;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.views.variabletypes.variabletypeeditor.EditCancelledException;
import valviza.gpromskit.views.variabletypes.variabletypeeditor.EditedVariableType;
import valviza.gpromskit.views.variabletypes.variabletypeeditor.Editor;
import valviza.util.Applier;

class VariableTypesTableEditorController implements VariableTypesTableEditor {

    private final VariableTypesTableEditorModel m_Model;
    private final VariableTypesTableEditorView m_View;
    private final PassiveTable<VariableTypeEntity> m_Table;
    private final Editor<EditedVariableType> m_Editor;
    private final Applier<EditedVariableType, VariableTypeEntity> m_Applier;

    /**
     * One listener instance is attached to every added entity; using the same object is what lets
     * delete detach it again.
     */
    private final DocumentEntityListener m_VariableTypeModifiedListener;

    public VariableTypesTableEditorController(
            VariableTypesTableEditorModel model, VariableTypesTableEditorView view,
            PassiveTable<VariableTypeEntity> table, Editor<EditedVariableType> editor,
            Applier<EditedVariableType, VariableTypeEntity> applier) {
        m_Model = Preconditions.checkNotNull(model);
        m_View = Preconditions.checkNotNull(view);
        m_Table = Preconditions.checkNotNull(table);
        m_Editor = Preconditions.checkNotNull(editor);
        m_Applier = Preconditions.checkNotNull(applier);

        m_VariableTypeModifiedListener = createVariableTypeModifiedListener();
    }

    private DocumentEntityListener createVariableTypeModifiedListener() {
        return new DocumentEntityListener() {
            public void entityModified(DocumentEntity entity) {
                // Any modification of a listed entity, including one made by the applier, redraws
                // the table so the new values show.
                m_Table.updateView();
            }
        };
    }

    public void installListenersAndUpdateView() {
        // setViewListener throws on a second call, so this method can run only once per
        // controller.
        m_View.setViewListener(new ViewListener());
        m_Table.addListener(new TableListener());

        // Flags are computed from the current selection before the first updateView, so the
        // buttons start out matching it.
        handleEnablingOfActionsDependingOnSelection();
        updateView();
    }

    private void handleEnablingOfActionsDependingOnSelection() {
        int numberOfSelectedRows = m_Table.getSelected().size();
        handleEditActionEnabling(numberOfSelectedRows);
        handleDeleteActionEnabling(numberOfSelectedRows);
    }

    private void handleEditActionEnabling(int numberOfSelectedRows) {
        // Exactly one selected row enables Edit; 0 or 2 rows disable it, matching the
        // single-entity limit of the conversion and the applier.
        m_Model.enableEditAction(numberOfSelectedRows == 1);
    }

    @Override
    public void add(List<VariableTypeEntity> variableTypes) {
        addVariableTypeModifiedListenerTo(variableTypes);
        m_Table.add(variableTypes);
    }

    private void addVariableTypeModifiedListenerTo(
            List<VariableTypeEntity> variableTypes) {
        for (VariableTypeEntity variableType : variableTypes) {
            variableType.addDocumentEntityListener(m_VariableTypeModifiedListener);
        }
    }

    @Override
    public void delete(Set<VariableTypeEntity> variableTypes) {
        // Detaching before removing the rows means a deleted entity that is modified later no
        // longer triggers a table redraw.
        removeVariableTypeModifiedListenerFrom(variableTypes);
        m_Table.deleteAllMatchingItems(variableTypes);
    }

    private void removeVariableTypeModifiedListenerFrom(
            Set<VariableTypeEntity> variableTypes) {
        for (VariableTypeEntity variableType : variableTypes) {
            variableType.removeDocumentEntityListener(m_VariableTypeModifiedListener);
        }
    }

    @Override
    public void select(Set<VariableTypeEntity> variableTypes) {
        m_Table.select(variableTypes);
    }

    @Override
    public void enableEditing(boolean enabled) {
        m_Editor.enableEditing(enabled);
        m_Model.enableTableEditing(enabled);
        // Delete must be recomputed here because enableTableEditing sets it straight from the
        // flag. For example, enabling editing with no row selected would otherwise leave Delete
        // on.
        handleDeleteActionEnabling(m_Table.getSelected().size());
        updateView();
    }

    private void handleDeleteActionEnabling(int numberOfSelectedRows) {
        // For example, read-only with 3 rows selected gives false, while editable with 1 row gives
        // true.
        boolean enable = m_Model.isTableEditable() && numberOfSelectedRows > 0;
        m_Model.enableDeleteAction(enable);
    }

    private void updateView() {
        m_View.enableNewAction(m_Model.isNewActionEnabled());
        m_View.enableEditAction(m_Model.isEditActionEnabled());
        m_View.enableDeleteAction(m_Model.isDeleteActionEnabled());

        // Read-only mode relabels Edit as View rather than disabling it, so the selected entity
        // can still be opened.
        if (m_Model.isTableEditable()) {
            m_View.switchViewButtonToEditButton();
        } else {
            m_View.switchEditButtonToViewButton();
        }
    }

    @Override
    public List<VariableTypeEntity> getSelected() {
        return m_Table.getSelected();
    }

    @Override
    public boolean isEditActionEnabled() {
        return m_Model.isEditActionEnabled();
    }

    @Override
    public void editSelectedVariableType() {
        List<VariableTypeEntity> selected = m_Table.getSelected();
        // Does nothing unless exactly one row is selected, whether called from the button, the
        // table or another view.
        if (selected.size() != 1)
            return;

        EditedVariableType editedVariableType = new VariableTypeEntityToEditedFunction()
                .apply(selected);
        try {
            // Cancelling the editor returns without touching the entity.
            editedVariableType = m_Editor.editExisting(editedVariableType);
        } catch (EditCancelledException e) {
            return;
        }

        // In read-only mode the editor's result is discarded, so View opens the dialog but never
        // writes back.
        if (m_Model.isTableEditable())
            m_Applier.applyChanges(editedVariableType, selected);
    }

    @VisibleForTesting
    class ViewListener implements VariableTypesTableEditorView.Listener {

        @Override
        public void onNew() {
            EditedVariableType editedVariableType = null;
            try {
                // A cancelled dialog returns before create is called, so nothing is added to the
                // group.
                editedVariableType = m_Editor.editNew();
            } catch (EditCancelledException e) {
                return;
            }

            m_Applier.create(editedVariableType);
            m_Table.updateView();
        }

        @Override
        public void onEdit() {
            editSelectedVariableType();
        }

        @Override
        public void onDelete() {
            // Deletion goes through the view's dialog rather than this controller's delete method.
            m_View.showDeleteDialog();
        }

    }

    @VisibleForTesting
    class TableListener implements PassiveTableListener {

        /**
         * Every selection change reruns both flag rules and then pushes all flags to the view.
         */
        public void selectionChanged() {
            handleEnablingOfActionsDependingOnSelection();
            updateView();
        }

        /**
         * The table's own edit gesture takes the same path as the Edit button.
         */
        public void onEdit() {
            editSelectedVariableType();
        }

    }

    /**
     * Lets tests fire entityModified on the shared listener directly.
     */
    @VisibleForTesting
    DocumentEntityListener getVariableTypeModifiedListener() {
        return m_VariableTypeModifiedListener;
    }

}
