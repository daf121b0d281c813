/*
 * Undo action for the first active grain when that grain is an AbstractDocumentEntity.
 * grainChanged takes the listeners off the previous entity, stores the new one in m_Entity and
 * registers on it and its undo manager. Edit events and finished undo or redo calls then recompute
 * canUndo. The enable helper keeps the enabled flag and the tooltip together: the undo
 * presentation name when enabled, "Nothing to undo" when not, and "Undo" when the name is empty.
 */
package valviza.commonkit.controllers;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import valviza.commonkit.models.AbstractDocumentEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.views.SessionView;
import valviza.undo.UndoRedoListener;
import valviza.util.Debug;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

public class EditUndoAction extends AbstractActiveGrainAction 
		implements UndoRedoListener, UndoableEditListener {

	/**
	 * Document entity currently observed for undo state; null whenever the active grain is of
	 * another kind.
	 */
	private AbstractDocumentEntity m_Entity = null;
	
	public EditUndoAction() {
		super("editUndo"); //$NON-NLS-1$

		// Disabling first is possible before any entity exists, because the false branch of enable
		// builds its tooltip without reading m_Entity.
		enable(false);
	}
	
	public void actionPerformed(ActionEvent evt) {
		final Grain g = ServiceLocator.get(SessionView.class).getActiveGrains().first();
		if (g != null && (g instanceof AbstractDocumentEntity)) {
			final AbstractDocumentEntity doc = (AbstractDocumentEntity)g;
			UndoManager undoManager = doc.getUndoManager();
			try {
				undoManager.undo();
			} 
			catch (CannotUndoException ex) {
				// If undo fails, the user is told, all edits are dropped, and the finally block's
				// canUndo check then leaves the action disabled.
				PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
						"Error performing undo.", "Undo error",
						PSEOptionPane.ERROR_MESSAGE);
				m_Entity.getUndoManager().discardAllEdits();
				enable(false);
				Debug.caught(ex);
			}
			finally {
				enable(m_Entity.getUndoManager().canUndo());
			}
		}
	}
	
	protected void grainChanged(final Grain g) {
		// Unregistering from the previous entity comes before anything else, so edits made to it
		// no longer change this action.
		if (m_Entity != null) {
			m_Entity.removeUndoableEditListener(this);
			m_Entity.getUndoManager().removeUndoListener(this);
			m_Entity = null;
		}
		if (g == null)
			return;
		if (g instanceof AbstractDocumentEntity) {
			m_Entity = (AbstractDocumentEntity)g;
			enable(m_Entity.getUndoManager().canUndo());			
			m_Entity.addUndoableEditListener(this);
			m_Entity.getUndoManager().addUndoListener(this);
		}
		else
			enable(false);
	}

	private void enable(boolean enable) {
			setEnabled(enable);
			final String oldVal = (String)getValue(Action.SHORT_DESCRIPTION);
			String newVal = enable ? m_Entity.getUndoManager().getUndoPresentationName() : "Nothing to undo";
			if (newVal == null || "".equals(newVal)) //$NON-NLS-1$
				newVal =  "Undo";
			// The tooltip is only replaced when the text differs, so repeated updates do not fire
			// property change events.
			if ( ! newVal.equals(oldVal))
				putValue(Action.SHORT_DESCRIPTION, newVal);
	}

	public void undoableEditHappened(UndoableEditEvent e) {
		enable(m_Entity.getUndoManager().canUndo());
	}

	public void undoOrRedoBeginning() { 
		//Nothing 
	}

	public void undoOrRedoFinished() {
		enable(m_Entity.getUndoManager().canUndo());
	}
}
