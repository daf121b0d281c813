/*
 * Makes a change of value table origin on a model undoable by calling updateValueTableOrigins with
 * an old and a new origin. The static doEdit applies old to new at once and returns the edit; undo
 * passes the pair reversed, and redo passes it in its original order.
 */
package valviza.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import valviza.gpromskit.flowsheeting.ValueTableOrigin;
import valviza.gpromskit.models.ModelEntity;

public class UndoableValueTableOriginEdit extends AbstractUndoableEdit {

	private final ModelEntity m_Model;
	private final ValueTableOrigin m_OldOrigin;
	private final ValueTableOrigin m_NewOrigin;
	
	private UndoableValueTableOriginEdit( ModelEntity model, ValueTableOrigin oldOrigin, ValueTableOrigin newOrigin ) {
		m_Model = model;
		m_OldOrigin = oldOrigin;
		m_NewOrigin = newOrigin;
	}
	
	@Override
	public void undo( ) throws CannotUndoException {
		super.undo( );

		doEdit( m_NewOrigin, m_OldOrigin );
	}

	@Override
	public void redo( ) throws CannotRedoException {
		super.redo( );
		doEdit( m_OldOrigin, m_NewOrigin );
	}
	
	public static UndoableValueTableOriginEdit doEdit( ModelEntity model, ValueTableOrigin oldOrigin, ValueTableOrigin newOrigin ) {
		UndoableValueTableOriginEdit result = new UndoableValueTableOriginEdit( model, oldOrigin, newOrigin );
		result.doEdit( oldOrigin, newOrigin );
		
		return result;
	}

	/**
	 * Shared by the factory, undo and redo, which choose the direction only through the order of
	 * the two arguments.
	 */
	private void doEdit( ValueTableOrigin oldOrigin, ValueTableOrigin newOrigin) {
		m_Model.updateValueTableOrigins( oldOrigin, newOrigin );
	}
}
