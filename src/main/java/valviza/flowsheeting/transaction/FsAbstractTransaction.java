/*
 * Base undoable edit for flowsheet transactions: the first perform call records the flowsheet, the
 * optional UI and the target elements, and any later call is refused. Subclasses override perform
 * to call this version first and then apply their change, so getFlowsheet, getFlowsheetUI and
 * getFsElements are filled in by the time the subclass code runs. Undo and redo delegate to the
 * compound edit and then reselect the targets in the UI when one was supplied.
 */
package valviza.flowsheeting.transaction;

import java.util.Collection;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;

import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FlowsheetUI;
import valviza.flowsheeting.FsElement;

@SuppressWarnings( "serial" )
public class FsAbstractTransaction extends CompoundEdit
{
    private String m_PresentationName;

    /**
     * Set by either perform overload; once true, canPerform returns false and every further
     * perform call throws.
     */
    protected boolean m_Performed = false;

    
    /**
     * Stays null when the flowsheet-only perform overload was used, which turns off the
     * reselection in undo and redo.
     */
    private FlowsheetUI m_FlowsheetUI;
    private Flowsheet m_Flowsheet;

    private Collection<FsElement> m_Elements;

    
    public FsAbstractTransaction( String presentationName )
    {
        m_PresentationName = presentationName;
    }

    
    @Override
    public String getPresentationName() {
        return m_PresentationName; }
    
    
    @Override
    public String getRedoPresentationName() {
        return ( "Redo " + getPresentationName() ); }
    
    
    @Override
    public String getUndoPresentationName() {
        return ( "Undo " + getPresentationName() ); }
    
    
    @Override
    public boolean isSignificant() {
        return true; }
    
    
    /**
     * Both overloads check canPerform first, so an instance is single-use: a second call throws
     * CannotPerformTransactionException and leaves the recorded state as it was.
     */
    public void perform( Flowsheet fs, Collection<FsElement> targets )
        throws CannotUndoException
    {
        if ( !canPerform() )
            throw new CannotPerformTransactionException();

        m_Flowsheet = fs;
        m_Elements = targets;
        m_Performed = true;
    }
    
    
    public void perform( FlowsheetUI ui, Collection<FsElement> targets )
        throws CannotUndoException
    {
        if ( !canPerform() )
            throw new CannotPerformTransactionException();

        m_FlowsheetUI = ui;
        m_Flowsheet = ui.getFlowsheet();
        m_Elements = targets;
        m_Performed = true;
    }

    
    public boolean canPerform()
    {
        return !m_Performed;
    }
    
    
    public FlowsheetUI getFlowsheetUI() {
        return m_FlowsheetUI; }
    
    
    public Flowsheet getFlowsheet() {
        return m_Flowsheet; }
    
    
    public Collection<FsElement> getFsElements() {
        return m_Elements; }
    
    
    @Override
    public void redo() throws CannotRedoException
    {
        super.redo();
        
        if ( m_FlowsheetUI != null && m_Elements != null )
            m_FlowsheetUI.setSelectedItems( m_Elements );
    }
    
    
    @Override
    public void undo() throws CannotUndoException
    {
        super.undo();
        
        if ( m_FlowsheetUI != null && m_Elements != null )
            m_FlowsheetUI.setSelectedItems( m_Elements );
    }
}
