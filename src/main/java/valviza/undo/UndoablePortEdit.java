/*
 * Records one replacement of a port on a model so a Swing undo manager can reverse it; the caller
 * has already applied the change, and undo and redo call updatePortInternal with the two ports in
 * swapped order.
 */
package valviza.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.PortElement;

public final class UndoablePortEdit extends AbstractUndoableEdit {

	private final PortElement m_OldPort;
	private final PortElement m_NewPort;
	
	private final ModelEntity m_Model;
	
	public UndoablePortEdit( ModelEntity model, PortElement oldPort, PortElement newPort ) {
		m_Model = model;
		m_OldPort = oldPort;
		m_NewPort = newPort;
	}
	
	@Override
	public void undo( ) throws CannotUndoException {
		super.undo( );
		m_Model.updatePortInternal( m_NewPort, m_OldPort );
	}

	@Override
	public void redo( ) throws CannotRedoException {
		super.redo( );
		m_Model.updatePortInternal( m_OldPort, m_NewPort );
	}

	@Override
	public String getPresentationName( ) {
		// Named after the port as it was before the edit, so a renamed port is listed under its
		// old name.
		return "Modify port '" + m_OldPort.getName( ) + "'";
	}
}
