/*
 * Moves each target element by a fixed offset inside a compound edit on the flowsheet, and moves
 * the elements back by the negated offset on undo.
 */
package valviza.flowsheeting.transaction;

import java.util.Collection;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FlowsheetUI;
import valviza.flowsheeting.FsElement;

public class FsTranTranslate extends FsAbstractTransaction
{
	private static final String PRESENTATION_NAME = "Translate Elements"; 
	
	
	private double m_dx;
	private double m_dy;
	
	
	public FsTranTranslate( double dx, double dy )
	{
		super( PRESENTATION_NAME );
		
		m_dx = dx;
		m_dy = dy;
	}
	
	
	@Override
	public void perform( Flowsheet fs, Collection<FsElement> targets ) throws CannotUndoException
	{
	    super.perform( fs, targets );
	    
	    doTranslation( m_dx, m_dy );
	}
	
	
	@Override
    public void perform( FlowsheetUI ui, Collection<FsElement> targets ) throws CannotUndoException
    {
        super.perform( ui, targets );
        
        doTranslation( m_dx, m_dy );
    }
	
	
	@Override
	public void redo() throws CannotRedoException
	{
		super.redo();
		
		doTranslation( m_dx, m_dy );
	}
	
	
	@Override
	public void undo() throws CannotUndoException
	{
		super.undo();
		
		// After the compound edit is undone, the elements are moved by the opposite offset; e.g.
		// dx=5, dy=-3 is undone as a move of -5, +3.
		doTranslation( -m_dx, -m_dy );
	}
	
	
	/**
	 * The end call sits in finally, so start and end stay paired even when a translate throws.
	 */
	private void doTranslation( double dx, double dy )
	{
		Flowsheet fs = getFlowsheet();
		try
		{
			fs.startCompoundEdit( this );
			
			for ( FsElement element : getFsElements() ) {
				element.translate( dx, dy ); }
		}
		finally
		{
			fs.endCompoundEdit();
		}
	}
}
