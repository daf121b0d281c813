package valviza.flowsheeting.jgraph;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * An undoable edit for storing a change of bounds for a cell
 */
public class UndoableBoundsChangeEdit extends AbstractUndoableEdit {

	private FsGraphLayoutCache	m_LayoutCache;
	private DefaultGraphCell	m_Cell;
	private Rectangle2D			m_OriginalBounds;
	private Rectangle2D			m_NewBounds;
	
	/**
	 * The cell must already carry bounds. Only the position moves by dX and dY; width and height
	 * are kept.
	 */
	public UndoableBoundsChangeEdit( FsGraphLayoutCache layoutCache, DefaultGraphCell cell, double dX, double dY) {
		m_LayoutCache		=	layoutCache;
		m_Cell				=	cell;
		m_OriginalBounds	=	(Rectangle2D)GraphConstants.getBounds( cell.getAttributes()).clone();
		m_NewBounds			=	(Rectangle2D)m_OriginalBounds.clone();
		m_NewBounds.setFrame( m_NewBounds.getX() + dX, m_NewBounds.getY() + dY, m_NewBounds.getWidth(), m_NewBounds.getHeight());
	}
	
	/**
	 * Applies the move the first time; undo and redo then switch between the two stored
	 * rectangles.
	 */
	public void doEdit() {
		doEdit( m_NewBounds);
	}
	
	@Override
	public void undo() throws CannotUndoException {
		// Super throws when undo is not allowed, so the bounds stay untouched in that case.
		super.undo();
		
		doEdit( m_OriginalBounds);
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		
		doEdit( m_NewBounds);
	}

	
	@Override
	public void die() {
		super.die();
		
		// Drops the cache and cell, so the edit cannot be applied after die.
		m_LayoutCache	=	null;
		m_Cell			=	null;
	}
	
	@Override
	public String getPresentationName() {
		// this can only be "bounds change" since it's translation of a Node's Cell
		return "change node bounds";
	}
	
	/**
	 * Change bounds using a copy of passed bounds object
	 * 
	 * @param bounds the bounds to apply
	 */
	private void doEdit( Rectangle2D bounds) {
		Map<String, AffineTransform>	attrs	=	new HashMap<String, AffineTransform>();
		
		// do a copy so that we do not have to keep referencing it
		bounds	=	(Rectangle2D)bounds.clone();
		GraphConstants.setBounds( attrs, bounds);
		
		Map<Object, Map<String, AffineTransform>>	attrChanges	=	new HashMap<Object, Map<String, AffineTransform>>();
		
		attrChanges.put( m_Cell, attrs);
		// A single-cell attribute change.
		m_LayoutCache.edit( attrChanges, null, null, null);
	}
}
