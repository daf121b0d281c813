package valviza.gpromskit.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import valviza.flowsheeting.FsLayer;
import valviza.flowsheeting.FsNonFunctionalNode;

/**
 * An undoable edit to insert or delete a list of non-functionals in the model.
 */
public class UndoableNonFunctionalInsert extends AbstractUndoableEdit {

    // The model to which the non-functionals are to be added
    private final ModelEntity m_Model;
    // The non-functionals to be added
    private List<FsNonFunctionalNode> m_NonFunctionals;

    // The layer on which the item should be inserted
    private FsLayer m_Layer;

    // Should this edit perform an insert or delete
    private boolean m_Insert;

    /**
     * Constructor. - Creates an undoable edit for the insertion/deletion of
     * non-functionals items.
     */
    public UndoableNonFunctionalInsert(
        ModelEntity model,
        FsLayer layer,
        boolean add,
        Collection<FsNonFunctionalNode> items) {

        // Store values.
        m_Model = model;

        // The layer is used only when inserting; removal does not take a layer.
        m_Layer = layer;

        // true means insert forward and delete on undo; false means the reverse.
        m_Insert = add;

        // Copies the items so later changes to the caller's collection do not alter this edit.
        m_NonFunctionals = new ArrayList<>(items);
    }

    /**
     * Actually performs the edit.  This is only to be called after the edit
     * has been recorded as done in the undo manager.
     */
    public void doEdit() {
        doEdit(this.m_Insert);
    }

    /**
     * Performs the undo.
     */
    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        // Runs the direction opposite to the original.
        doEdit(!this.m_Insert);
    }

    /**
     * Performs the redo.
     */
    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        doEdit(this.m_Insert);
    }

    /**
     * Make this edit die.
     */
    @Override
    public void die() {
        super.die();
        // After this the presentation name counts 0 items.
        m_NonFunctionals.clear();
    }

    /**
     * Return the presentation name of the edit.
     */
    @Override
    public String getPresentationName() {
        // For example "insert 1 non-functional item" or "delete 2 non-functional items".
        return (m_Insert ? "insert " : "delete ") + m_NonFunctionals.size() + " non-functional item" + (m_NonFunctionals.size() > 1 ? "s" : "");
    }

    /**
     * Does the UndoableEdit because it needs to be done in both the original
     * 'do' and on all redos.
     */
    private void doEdit(boolean insert) {

        if (insert) {
            this.m_Model.addNonFunctionals(m_NonFunctionals, m_Layer);
        } else {
            this.m_Model.removeNonFunctionals(m_NonFunctionals);
        }
    }
}
