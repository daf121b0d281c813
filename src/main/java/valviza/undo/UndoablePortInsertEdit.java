/*
 * Makes adding or removing a port on a model undoable. The static doEdit builds the edit and
 * performs the first action at once, and undo runs the opposite action while redo runs it again.
 * Deletion goes through deletePortInternal, while insertion validates the port and re-adds it with
 * addPort on the stored layer.
 */
package valviza.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import valviza.flowsheeting.FsLayer;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.PortElement;

public class UndoablePortInsertEdit extends PSEUndoableEdit {

	private final PortElement m_Port;
	private final boolean m_Inserted;
	private FsLayer m_Layer;
	
	public static final int INSERT = 1;
	public static final int REMOVE = 2;
	
	public UndoablePortInsertEdit( ModelEntity model, PortElement port, FsLayer layer, int inserted ) {
		super( model );
		m_Port = port;
		m_Layer = layer;
		// Any code other than INSERT, not only REMOVE, makes this a removal.
		m_Inserted = ( inserted == INSERT );
	}
	
	@Override
	public void undo( ) throws CannotUndoException {
		super.undo( );
		if ( m_Inserted ) {
			doDelete( );
		}
		else {
			doInsert( );
		}
	}

	@Override
	public void redo( ) throws CannotRedoException {
		super.redo( );
		if ( m_Inserted ) {
			doInsert( );
		}
		else {
			doDelete( );
		}
	}

	private void doDelete( ) {
		ModelEntity model = ( ModelEntity ) getEntity( );
		model.deletePortInternal( m_Port );
	}
	
	private void doInsert( ) {
		ModelEntity model = ( ModelEntity ) getEntity( );
		// The port is validated before it is re-added, and the third addPort argument is true only
		// when the port's transform is the identity.
		m_Port.validate( );
		model.addPort( m_Port, m_Layer, m_Port.getTransform( ).isIdentity( ) );
	}
	
	@Override
	public String getPresentationName( ) {
		String verb = m_Inserted ? "insert" : "delete";
		
		return verb + " port '" + m_Port.getName( ) + "'";
	}

	public static UndoablePortInsertEdit doEdit( ModelEntity model, PortElement port, FsLayer layer, int inserted ) {
		UndoablePortInsertEdit edit = new UndoablePortInsertEdit( model, port, layer, inserted );

		if ( inserted == UndoablePortInsertEdit.INSERT ) {
			edit.doInsert( );
		}
		else {
			edit.doDelete( );
		}
		
		return edit;
	}
}
