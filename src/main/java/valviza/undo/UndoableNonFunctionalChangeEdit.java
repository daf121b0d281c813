/*
 * Replaces one non-functional node in a model with another, keeping it in the same layer, as an
 * undoable edit. performAndRecordEdit applies the swap at once and then adds the edit to the
 * model's undo history. undo() swaps the nodes back and redo() swaps them forward again, and in
 * each direction the layer is looked up from the node being removed. The public constructor
 * applies nothing, so callers that use it directly must call doEdit and register the edit
 * themselves.
 */
package valviza.undo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import valviza.flowsheeting.FsLayer;
import valviza.flowsheeting.FsNonFunctionalNode;
import valviza.gpromskit.models.ModelEntity;

public class UndoableNonFunctionalChangeEdit extends AbstractUndoableEdit {
	
    private ModelEntity m_Model;
    private FsNonFunctionalNode m_OldNode;
    private FsNonFunctionalNode m_NewNode;

	/**
	 * The edit is applied before it is registered, so the model records a change that has already
	 * happened.
	 */
	public static void performAndRecordEdit(ModelEntity model, FsNonFunctionalNode oldNode, FsNonFunctionalNode newNode) {
		UndoableNonFunctionalChangeEdit ed = new UndoableNonFunctionalChangeEdit(model, oldNode, newNode);
		ed.doEdit();
		model.addEdit(ed);
	}

	public UndoableNonFunctionalChangeEdit(ModelEntity model, FsNonFunctionalNode oldNode, FsNonFunctionalNode newNode) {
		m_Model = model;
		m_OldNode = oldNode;
		m_NewNode = newNode;
	}
	
    /** Performs an "undo". */
    @Override public void undo() throws CannotUndoException
    {
            super.undo();
            undoEdit();
    }

    /** Performs a "redo". */
    @Override public void redo() throws CannotRedoException
    {
            super.redo();
            doEdit();
    }
	
	public synchronized void doEdit() {
		// The layer is read before the old node is removed, and the new node goes into that same
		// layer.
		FsLayer layer = m_Model.getLayer(m_OldNode);
		List<FsNonFunctionalNode> oldNodes = new ArrayList<>();
		oldNodes.add(m_OldNode);
		m_Model.removeNonFunctionals(oldNodes);
		List<FsNonFunctionalNode> newNodes = new ArrayList<>();
		newNodes.add(m_NewNode);
		m_Model.addNonFunctionals(newNodes, layer);
	}

	public synchronized void undoEdit() {
		// Mirror of doEdit: the layer is taken from the new node before it is removed, and the old
		// node goes back into it.
		FsLayer layer = m_Model.getLayer(m_NewNode);
		List<FsNonFunctionalNode> newNodes = new ArrayList<>();
		newNodes.add(m_NewNode);
		m_Model.removeNonFunctionals(newNodes);
		List<FsNonFunctionalNode> oldNodes = new ArrayList<>();
		oldNodes.add(m_OldNode);
		m_Model.addNonFunctionals(oldNodes, layer);
	}

	@Override
	public String getPresentationName() {
		// The name always uses the old node's ID, whichever direction the edit last ran.
		return "Modify non-functional node '" + m_OldNode.getID() + "'";
	}
}
