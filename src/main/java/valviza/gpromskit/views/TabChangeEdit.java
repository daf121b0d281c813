/*
 * Undo record for a tab switch in a GrainViewTabbedPane: each undo or redo swaps the selected
 * index with the stored one. Later tab edits on the same pane are absorbed, so switching 0 to 1 to
 * 2 undoes straight back to tab 0.
 */
package valviza.gpromskit.views;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import valviza.commonkit.views.GrainViewTabbedPane;

public class TabChangeEdit extends AbstractUndoableEdit {

	private GrainViewTabbedPane<?> m_TabbedPane;
	private int m_OtherIndex;

	public TabChangeEdit(GrainViewTabbedPane<?> tabbedPane, int oldIndex) {
		m_TabbedPane = tabbedPane;
		m_OtherIndex = oldIndex;		
	}

	public void undo() throws CannotUndoException {
		super.undo();
		toggleIndex();
	}

	public void redo() throws CannotRedoException {
		super.redo();
		toggleIndex();
	}

	/**
	 * Stores the index being left, so the next undo or redo returns to it.
	 */
	private void toggleIndex() {
		int previousIndex = m_TabbedPane.getSelectedIndex();
		
		m_TabbedPane.setSelectedIndexForUndoRedo(m_OtherIndex);
		
		m_OtherIndex = previousIndex;
	}

	public void die() {
		super.die();
        m_TabbedPane = null;
	}

	/**
	 * Discards the absorbed edit; only this edit's stored index matters.
	 */
	public boolean addEdit(UndoableEdit anEdit) {
		if (anEdit instanceof TabChangeEdit) {
			TabChangeEdit tabEdit = (TabChangeEdit) anEdit;
			
			if (tabEdit.m_TabbedPane == m_TabbedPane) {
				anEdit.die();
				return true;
			}
		}
		
		return super.addEdit(anEdit);
	}

	public String getPresentationName() {
		
		return "tab change (from: " + m_OtherIndex + ")";
	}
}
