/*
 * Makes a unit swap on a model undoable. The static doEdit builds the edit and calls switchUnit
 * from old to new at once, undo switches back, and redo switches forward again, passing the same
 * preserveValueTables flag in both directions.
 */
package valviza.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.UnitElement;

public class UndoableUnitChangeEdit extends AbstractUndoableEdit {

	private final UnitElement m_OldUnit;
	private final UnitElement m_NewUnit;

	private final BaseModelEntity m_Model;
	private final boolean m_PreserveValueTables;
	
	/**
	 * Private, so instances come only from the static doEdit, which has already applied the change
	 * by the time it returns the edit.
	 */
	private UndoableUnitChangeEdit(BaseModelEntity model, UnitElement oldUnit, UnitElement newUnit, boolean preserveValueTables ) {
		m_NewUnit = newUnit;
		m_OldUnit = oldUnit;
		m_Model = model;
		m_PreserveValueTables = preserveValueTables;
	}
	
	@Override
	public void undo( ) throws CannotUndoException {
		super.undo( );
		undoEdit( );
	}

	@Override
	public void redo( ) throws CannotRedoException {
		super.redo( );
		doEdit( );
	}
	
	/**
	 * Both directions are synchronized on this edit, so a swap and its reversal on the same edit
	 * never run at the same time.
	 */
	private synchronized void doEdit( ) {
		m_Model.switchUnit( m_OldUnit, m_NewUnit, m_PreserveValueTables );
	}
	
	private synchronized void undoEdit( ) {
		m_Model.switchUnit( m_NewUnit, m_OldUnit, m_PreserveValueTables );
	}

	@Override
	public String getPresentationName( ) {
		return "Modify unit '" + m_OldUnit.getName() + "'";
	}

	public static UndoableUnitChangeEdit doEdit( BaseModelEntity model, UnitElement oldUnit, UnitElement newUnit, boolean preserveValueTables ) {
		UndoableUnitChangeEdit result = new UndoableUnitChangeEdit( model, oldUnit, newUnit, preserveValueTables );
		
		result.doEdit( );
		
		return result;
	}
	}
