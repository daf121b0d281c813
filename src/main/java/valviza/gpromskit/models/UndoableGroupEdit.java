package valviza.gpromskit.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import valviza.flowsheeting.FsGroup;
import valviza.flowsheeting.FsNode;

/**
 * Represents an undoable edit which is able to group a list
 * of unrelated items (of type FsNode).
 */
public class UndoableGroupEdit extends AbstractUndoableEdit {

    // The ModelEntity to perform the group on.
    private ModelEntity m_Model;

    // Are we to group the items, then?
    private boolean m_DoGroup;

    // The group that belongs to this edit
    private FsGroup m_Group = null;

    // The items to be grouped under the new FsGroup
    private List<FsNode> m_Items;

    /**
     * Constructor.
     */
    public UndoableGroupEdit(ModelEntity model,Collection<? extends FsNode> items) {
        // Copies the items so later changes to the caller's collection do not alter this edit.
        m_Model = model;
        m_Items = new ArrayList<>(items);
        m_DoGroup = true;
    }

    /**
     * Constructor - note if you create this with an existing group, that hasn't been
     * added to the model, you will have to add it to the model manually.
     */
    public UndoableGroupEdit(ModelEntity model,FsGroup group){
        // Built from an existing group, the edit ungroups in the forward direction and regroups on
        // undo.
        m_Model = model;
        m_Group = group;
        // Create a new list from the group which can be used later if the group is
        // discarded.
        m_Items = new ArrayList<>(m_Group.getChildren());
        // The items are copied now so the edit can still report them if the group is discarded.
        m_DoGroup = false;
    }

    /**
     * Actually performs the edit.  This is only to be called after the edit
     * has been recorded as done in the undo manager.
     */
    public void doEdit() {
        // m_DoGroup is fixed at construction, so the forward direction is the same for do and
        // redo.
        doEdit(m_DoGroup);
    }

    public FsGroup getGroup() {
        return m_Group;
    }

    public List<FsNode> getItems() {
        return m_Items;
    }

    /**
     * Does the UndoableEdit because it needs to be done in both the original
     * 'do'and on all redos.
     */
    private void doEdit(boolean group) {

        if (group) {
            group();
        } else {
            ungroup();
        }
    }

    /**
     * Undoes.
     * Performs the opposite of the original grouping or ungrouping.
     */
    @Override
    public void undo() throws CannotUndoException {
        // The superclass call comes first, so an edit that cannot be undone throws
        // CannotUndoException before the model is touched.
        super.undo();
        doEdit(!m_DoGroup);
    }

    /**
     * Redoes.
     * Performs the original grouping or ungrouping again.
     */
    @Override
    public void redo() throws CannotRedoException {
        // The superclass call comes first, so an edit that cannot be redone throws before the
        // model is touched.
        super.redo();
        doEdit(m_DoGroup);
    }

    /**
     * Make this edit die.
     */
    @Override
    public void die() {
        super.die();
        // After this, getItems is empty, getGroup returns null and the presentation name counts 0
        // nodes.
        m_Items.clear();
        m_Group = null;
    }

    /**
     * Return the presentation name of the edit.
     */
    @Override
    public String getPresentationName() {
        // For example "group 3 nodes" or "ungroup 1 node"; an empty list gives "group 0 node".
        return (m_DoGroup ? "group " : "ungroup ") + m_Items.size() + " node" + (m_Items.size() > 1 ? "s" : "");
    }

    /**
     * Implements the grouping of nodes
     */
    private void group() {
        // The group is created only on the first grouping. Redo adds the same FsGroup object again
        // rather than a new one.
        if(m_Group == null){
            m_Group = new FsGroup(m_Items);
        }
        m_Model.addGroup(m_Group);
    }

    /**
     * Implements the ungrouping of nodes
     */
    private void ungroup() {
        // m_Group is set here: either it was supplied to the constructor or group() created it
        // before the undo.
        m_Model.removeGroup(m_Group);
    }
}
