package valviza.gpromskit.models;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import valviza.flowsheeting.FsNode;

/**
 * An undoable edit that removes an item from its parent.
 */
public class UndoableGroupMemberEdit extends AbstractUndoableEdit {

    // The original parent of the item
    private FsNode m_Parent = null;

    // The member to be assigned (or unassigned) to the parent
    private FsNode m_Item;

    /**
     * Creates an edit with the old parent, and the child.
     */
    public UndoableGroupMemberEdit(FsNode parent, FsNode item) {
        m_Parent = parent;
        m_Item = item;
    }

    /**
     * Actually performs the edit.  This is only to be called after the edit
     * has been recorded as done in the undo manager.
     */
    public void doEdit() {
        // The forward direction is always removal from the parent.
        doEdit(true);
    }

    /**
     * Undoes.
     * Just adds the member back to its parent.
     */
    @Override
    public void undo() throws CannotUndoException {
        // Checks the undo state first, so an edit that cannot be undone throws before addChild
        // runs.
        super.undo();
        doEdit(false);
    }

    /**
     * Redoes.
     * Just removes the member from its parent.
     */
    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        doEdit(true);
    }

    /**
     * Make this edit die.
     */
    @Override
    public void die() {
        super.die();
        // A dead edit can no longer be undone or redone, because the superclass checks refuse it
        // before doEdit would reach these nulls.
        m_Item = null;
        m_Parent = null;
    }

    /**
     * Return the presentation name of the edit.
     */
    @Override
    public String getPresentationName() {
        return "removing item from parent";
    }

    /**
     * Does the UndoableEdit because it needs to be done in both the original
     * 'do'and on all redos.
     */
    private void doEdit(boolean remove) {

        if (remove) {
            // The edit records no position, so undo appends the item with addChild rather than
            // restoring its place among the children.
            m_Parent.removeChild(m_Item);
        } else {
            m_Parent.addChild(m_Item);
        }
    }
}
