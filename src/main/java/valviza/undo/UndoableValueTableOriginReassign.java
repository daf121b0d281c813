/*
 * Makes moving one value table to another origin, or to none, undoable through
 * reassignValueTableOrigin. The static doEdit builds the edit and reassigns the table at once;
 * undo restores the origin the table had before, and redo applies the new one again.
 */
package valviza.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import valviza.gpromskit.flowsheeting.ValueTable;
import valviza.gpromskit.flowsheeting.ValueTableOrigin;
import valviza.gpromskit.models.ModelEntity;

public class UndoableValueTableOriginReassign extends AbstractUndoableEdit {

	private final ModelEntity m_Model;
	private final ValueTable m_ValueTable;
	private final ValueTableOrigin m_OldOrigin;
	private final ValueTableOrigin m_NewOrigin;

	private UndoableValueTableOriginReassign( ModelEntity model, ValueTable valueTable, ValueTableOrigin newOrigin ) {
		m_Model = model;
		m_ValueTable = valueTable;
		// Read here, before the factory applies the change, so this holds the origin in force
		// before the edit; the table must not be null.
		m_OldOrigin = m_ValueTable.getOrigin( );
		m_NewOrigin = newOrigin;
	}

	@Override
	public String getPresentationName( ) {
		// A null new origin means the table is left without an origin.
		if ( m_NewOrigin == null ) {
			return "unassign origin";
		}
		return "reassign origin";
	}

	@Override
	public void undo( ) throws CannotUndoException {
		super.undo( );
		doEdit( m_OldOrigin );
	}

	@Override
	public void redo( ) throws CannotRedoException {
		super.redo( );
		doEdit( m_NewOrigin );
	}

	public static UndoableValueTableOriginReassign doEdit( ModelEntity model, ValueTable valueTable, ValueTableOrigin newOrigin ) {
		UndoableValueTableOriginReassign result = new UndoableValueTableOriginReassign( model, valueTable, newOrigin );

		result.doEdit( newOrigin );

		return result;
	}

	private void doEdit( ValueTableOrigin origin ) {
		m_Model.reassignValueTableOrigin( m_ValueTable, origin );
	}
}
