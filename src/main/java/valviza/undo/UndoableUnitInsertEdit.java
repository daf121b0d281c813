/*
 * Makes inserting or removing a group of units on a model undoable. The static doEdit builds the
 * edit and applies the chosen action at once; undo applies the opposite action and redo applies
 * the chosen one again, both through doEdit(boolean). Insertion validates each unit and adds it to
 * the stored layer, while removal removes each unit, passing preserveValueTables, and then
 * invalidates it.
 */
package valviza.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import valviza.flowsheeting.FsLayer;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.UnitElement;

public class UndoableUnitInsertEdit extends AbstractUndoableEdit {

	private final BaseModelEntity m_Model;
	private final UnitElement[] m_Units;
	private final FsLayer m_Layer;
	private final boolean m_Inserted;
	private final boolean m_PreserveValueTables;
	
	public enum InsertRemoveActionType {
		INSERT,
		REMOVE
	}
	
	private UndoableUnitInsertEdit(BaseModelEntity model, FsLayer layer, UnitElement[] units, InsertRemoveActionType action, boolean preserveValueTables) {
		
		m_Model = model;
		m_Layer = layer;
		m_Inserted = action == InsertRemoveActionType.INSERT;
		// The array is kept by reference, so later changes to it by the caller change what undo
		// and redo act on.
		m_Units = units;
		m_PreserveValueTables = preserveValueTables;
	}
	
	@Override
	public void undo( ) throws CannotUndoException {
		super.undo( );
		doEdit( !m_Inserted );
	}

	@Override
	public void redo( ) throws CannotRedoException {
		super.redo( );
		doEdit( m_Inserted );
	}

	@Override
	public String getPresentationName( ) {
		String verb = ( m_Inserted ? "insert " : "delete " );

		if ( m_Units.length == 1 ) {
			return verb + "unit '" + m_Units[ 0 ].getName( ) + "'";
		}
		
		// For example, removing three units gives "delete 3 units"; an empty array also falls
		// through to this line.
		return verb + m_Units.length + " units";
	}

	private void doEdit( boolean inserted ) {
		if ( inserted ) {
			privateInsertUnits( );
		}
		else {
			privateRemoveUnits( );
		}
	}
	
	private synchronized void privateInsertUnits( ) {
		for ( UnitElement unit : m_Units ) {
			unit.validate( );
			m_Model.addUnit( unit, m_Layer );
		}
	}

	private synchronized void privateRemoveUnits( ) {
		for ( UnitElement unit : m_Units ) {
			m_Model.removeUnit( unit, m_PreserveValueTables );
			unit.invalidate( );
		}
	}
	
	public static UndoableUnitInsertEdit doEdit( BaseModelEntity model, FsLayer layer, UnitElement[] units, InsertRemoveActionType action, boolean preserveValueTables ) {
		UndoableUnitInsertEdit result = new UndoableUnitInsertEdit( model, layer, units, action, preserveValueTables );
		
		result.doEdit( result.m_Inserted );
		return result;
	}
}
