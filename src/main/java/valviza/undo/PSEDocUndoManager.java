/*
 * An UndoManager that holds edits made in tentative mode in a separate buffer instead of the main
 * history. When a normal edit arrives, the buffered edits are first added to the history as one
 * compound edit. Undo or redo first undoes the buffered edits and drops them. Tentative mode nests
 * by depth, and edits count as tentative whenever the depth is above zero. UndoRedoListeners are
 * told before and after each undo or redo, and UndoableEditListeners are told about every edit
 * added, tentative or not.
 */
package valviza.undo;

import com.google.common.annotations.VisibleForTesting;

import java.nio.channels.IllegalSelectorException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import org.netbeans.editor.BaseDocumentEvent;

import valviza.util.ErrorService;
import valviza.util.ListenerSupport;

/*
 * Wraps the normal Undo manager, accounting for tentative edits.
 */
public class PSEDocUndoManager extends UndoManager
{
    /**
     * Buffer for tentative edits, and also the CompoundEdit that is later added to the main
     * history or undone. A new instance is created each time the buffer is taken, because end()
     * closes it for good.
     */
    private static class TentativeUndoManager extends UndoManager
    {
        TentativeUndoManager()
        {
            // A negative limit turns off UndoManager's trimming, so no tentative edit is dropped
            // however many pile up.
            setLimit(-1);
        }
        
        /**
         * Returns the live protected vector, not a copy, so callers see and affect the real
         * buffer.
         */
        public Vector<UndoableEdit> getEdits()
        {
            return edits;
        }

        @Override
        synchronized public void discardAllEdits()
        {
            // The limit is set to 100 for the base discard and then put back to -1, so the buffer
            // stays unbounded afterwards.
            super.setLimit(100);
            super.discardAllEdits();
            super.setLimit(-1);
        }
        
        /**
         * Because the bundle reports itself as insignificant, UndoManager's undo and redo step
         * over it together with the nearest significant edit, not as a step of its own.
         */
        @Override
        public boolean isSignificant()
        {
            return false;
        }
        
        @Override
        public String getPresentationName() 
        {
            return "tentative edit bundle";
        }
    }
    
    /**
     * Counts nested enter calls. For example, enter, enter, exit leaves a depth of 1, so edits
     * still go to the buffer.
     */
    private int m_TentativeDepth = 0;
    private final List<UndoRedoListener> m_Listeners = new ArrayList<UndoRedoListener>();
    /**
     * Replaced, not cleared, each time getAndClearTentativeEdits takes the pending bundle.
     */
    private TentativeUndoManager m_TentativeEdits = new TentativeUndoManager();
    private ListenerSupport m_UndoListenerSupport = new ListenerSupport(UndoableEditListener.class);
    
    @Override
    protected void undoTo(UndoableEdit to) throws CannotUndoException 
    {
        // Undo must run on the Swing event thread. Otherwise ErrorService is told about the failed
        // check.
        ErrorService.errorIfFalse(SwingUtilities.isEventDispatchThread());
        fireBeginningEvent();
        try
        {
            // Pending tentative edits are undone first and thrown away, so the document is back at
            // the last recorded history state before super.undoTo walks back from there. The
            // finally block still sends the finished event if either step throws.
            if (hasTentativeEdits())
            {
                getAndClearTentativeEdits().undo();
            }
            super.undoTo(to);
        }
        finally
        {
            fireFinishedEvent();
        }
    }

    @Override
    protected void redoTo(UndoableEdit edit) throws CannotRedoException
    {
        ErrorService.errorIfFalse(SwingUtilities.isEventDispatchThread());
        fireBeginningEvent();
        try
        {
            // Tentative edits are undone here too, not redone, so a redo starts from the recorded
            // history state.
            if (hasTentativeEdits())
            {
                getAndClearTentativeEdits().undo();
            }
            super.redoTo(edit);
        }
        finally
        {
            fireFinishedEvent();
        }
    }
    
    @Override
    synchronized public boolean addEdit(UndoableEdit anEdit)
    {
        boolean result = addEditInternal(anEdit);
        // The event fires for every edit, including tentative ones, and whatever addEditInternal
        // returns.
        fireEditAdded(anEdit);
        return result;
    }
    
    /**
     * Example: enter tentative mode, add A and B (both go to the buffer), exit, then add C. The
     * bundle {A, B} goes into the history as one edit, followed by C. In the normal branch the
     * result is always true, whatever super.addEdit returns.
     */
    private boolean addEditInternal(UndoableEdit anEdit)
    {
        //Add to tentative or master edit list:
        if (isTentativeMode())
        {
            return m_TentativeEdits.addEdit(anEdit);
        }
        else
        {
            if (hasTentativeEdits())
            {
                super.addEdit(getAndClearTentativeEdits());
            }
            super.addEdit(anEdit);
            return true;
        }
    }
    
    private boolean hasTentativeEdits()
    {
        return !m_TentativeEdits.getEdits().isEmpty();
    }
    
    private CompoundEdit getAndClearTentativeEdits()
    {
        // The new empty buffer is put in place before the old one is ended, so later edits never
        // reach a closed CompoundEdit.
        TentativeUndoManager holding = m_TentativeEdits;
        m_TentativeEdits = new TentativeUndoManager();
        holding.end();
        return holding;
    }
    
    @Override
    synchronized public boolean canUndo()
    {
        // While tentative edits are pending, the check only asks whether the history has an edit
        // to undo, without asking that edit's own canUndo. If the history is empty, the result is
        // false even with tentative edits pending.
        if (!m_TentativeEdits.getEdits().isEmpty())
            return editToBeUndone() != null;
        else
            return super.canUndo();
    }
    
    @Override
    synchronized public boolean canRedo()
    {
        if (!m_TentativeEdits.getEdits().isEmpty())
            return editToBeRedone() != null;
        else
            return super.canRedo();
    }
    
    synchronized public void addUndoListener(UndoRedoListener listener)
    {
        m_Listeners.add(listener);
    }
    
    synchronized public void removeUndoListener(UndoRedoListener listener)
    {
        // Removes by identity, and removes every matching registration, not just the first.
        Iterator<UndoRedoListener> i = m_Listeners.iterator();
        while (i.hasNext())
        {
            UndoRedoListener el = i.next();
            if (el == listener)
            {
                i.remove();
            }
        }
    }
    
    private void fireBeginningEvent()
    {
        // Listeners are called in the order they were added, on the caller's thread.
        for (UndoRedoListener listener : m_Listeners)
        {
            listener.undoOrRedoBeginning();
        }
    }
    
    private void fireFinishedEvent()
    {
        for (UndoRedoListener listener : m_Listeners)
        {
            listener.undoOrRedoFinished();
        }
    }
    
    private void fireEditAdded(UndoableEdit edit)
    {
        m_UndoListenerSupport.fireEvent("undoableEditHappened", new UndoableEditEvent(this, edit));
    }
    
    public void enterTentativeMode() 
    {
        ++m_TentativeDepth;
    }
    
    /**
     * An exit without a matching enter throws an unchecked exception and leaves the depth at zero.
     */
    public void exitTentativeMode()
    {
            if (m_TentativeDepth <= 0)
            {
                throw new IllegalSelectorException();
            }
            --m_TentativeDepth;
    }
    
    public boolean isTentativeMode()
    {
            return m_TentativeDepth > 0;
    }
    
    synchronized public void discardAllEdits()
    {
        // Clears both the history and the tentative buffer. Only the finished event is sent, so
        // listeners get undoOrRedoFinished without a matching beginning call.
        super.discardAllEdits();
        m_TentativeEdits.discardAllEdits();
        fireFinishedEvent();
    }
    
    /**
     * Turns the document event type into a noun for menu text. INSERT gives "addition", REMOVE
     * gives "removal", and any other type, CHANGE included, gives "modification".
     */
    private String documentEventToString(DocumentEvent.EventType type)
    {
        if (DocumentEvent.EventType.INSERT.equals(type))
        {
            return "addition";
        }
        else if (DocumentEvent.EventType.REMOVE.equals(type))
        {
            return "removal";
        }
        else
            return "modification";
    }
    
    @Override
    synchronized public String getRedoPresentationName()
    {
        // While the manager is still in progress and the next redo is a text document event, the
        // name comes from its type. For example, a removal gives "Redo text removal". Anything
        // else falls back to the standard name.
        if(isInProgress())
        {
            UndoableEdit edit = editToBeRedone();
            if (edit instanceof BaseDocumentEvent)
            {
                BaseDocumentEvent docEdit = (BaseDocumentEvent)edit;
                return "Redo text " + documentEventToString(docEdit.getType());
            }
        }
        return super.getRedoPresentationName();
    }    
    
    @Override
    synchronized public String getUndoPresentationName()
    {
        // Mirrors getRedoPresentationName. For example, an insertion next in line gives "Undo text
        // addition".
        if(isInProgress())
        {
            UndoableEdit edit = editToBeUndone();
            if (edit instanceof BaseDocumentEvent)
            {
                BaseDocumentEvent docEdit = (BaseDocumentEvent)edit;
                return "Undo text " + documentEventToString(docEdit.getType());
            }
        }
        return super.getUndoPresentationName();
    }
    
    
    /**
     * Test-only access to the live history and tentative vectors, and to the base class's edit
     * lookups.
     */
    @VisibleForTesting
    Vector<UndoableEdit> getEdits()
    {
        return edits;
    }
    
    @VisibleForTesting
    Vector<UndoableEdit> getTentativeEdits()
    {
        return m_TentativeEdits.getEdits(); 
    }
    
    @VisibleForTesting
    UndoableEdit getEditToBeUndone()
    {
        return super.editToBeUndone();
    }
    
    @VisibleForTesting
    UndoableEdit getEditToBeRedone()
    {
        return super.editToBeRedone();
    }
    
    /**
     * Package-private hooks for UndoableEditListeners, which fireEditAdded notifies on each
     * addEdit call.
     */
    void addUndoableEditListener(UndoableEditListener listener)
    {
        m_UndoListenerSupport.addListener(listener);
    }
    
    void removeUndoableEditListener(UndoableEditListener listener)
    {
        m_UndoListenerSupport.removeListener(listener);
    }
}
