/*
 * Records that a tagged span of text in a document entity was made guarded or unguarded, so the
 * guarding can be undone and redone. Unlike the connection edits, creating one applies nothing:
 * the factories only describe a change made elsewhere. Undo and redo then call the entity to add
 * or remove the guarded-text info for the tag. A BadLocationException from re-adding the span is
 * wrapped in the matching Swing undo or redo exception, with the original as its cause.
 */
package valviza.undo;

import javax.swing.text.BadLocationException;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import valviza.commonkit.models.AbstractDocumentEntity;

public class UndoableGuardedTextEdit extends AbstractUndoableEdit
{
    /**
     * True when the recorded change added guarded text. Undo then removes it by tag and redo adds
     * it back from the stored offset, length and line count.
     */
    private final boolean m_Inserted;
    private int m_Offset, m_Length;
    private AbstractDocumentEntity m_Entity;
    private final String m_Tag;
    private int m_NumLines;
    
    public UndoableGuardedTextEdit(AbstractDocumentEntity entity, String tag, int offset, int length, int numLines, boolean inserted) 
    {
        m_Entity = entity;
        m_Tag = tag;
        m_Length = length;
        m_Offset = offset;
        m_Inserted = inserted;
        m_NumLines = numLines;
    }
    
    /**
     * Undoes the edit: removes the guarded text info for an insertion, or restores it for a removal.
     */
    @Override public void undo() throws CannotUndoException 
    {
        // super.undo() runs first, so an edit that cannot be undone throws before the entity is
        // touched.
        super.undo();
        if (m_Inserted)
        {
            // Removal needs only the tag. The offset, length and line count are used only when the
            // span is added back.
            removeGuardedTextInfoAndSetTextUnguarded();
        }
        else
        {
            try
            {
                //Inverse of removal: add the info and set guarded.
                addGuardedTextInfoAndSetTextGuarded();
            }
            catch (BadLocationException e)
            {
                // Swing undo exceptions take no cause in their constructor, so initCause attaches
                // the BadLocationException.
                CannotUndoException e2 = new CannotUndoException();
                e2.initCause(e);
                throw e2;
            }
        }
    }

    private void removeGuardedTextInfoAndSetTextUnguarded() 
    {
        m_Entity.removeGuardedTextInfoAndSetTextUnguarded(m_Tag);
    }

    private void addGuardedTextInfoAndSetTextGuarded() throws BadLocationException
    {
        m_Entity.addGuardedTextInfoAndSetTextGuarded(m_Tag, m_Offset, m_Length, m_NumLines);
    }

    @Override public void redo() throws CannotRedoException 
    {
        // The mirror of undo: an inserted span is guarded again, and a removed span is unguarded
        // again.
        super.redo();
        if (m_Inserted)
        {
            try 
            {
                addGuardedTextInfoAndSetTextGuarded();
            }
            catch (BadLocationException e)
            {
                CannotRedoException e2 = new CannotRedoException();
                e2.initCause(e);
                throw e2;
            }
        }
        else
        {
            removeGuardedTextInfoAndSetTextUnguarded();
        }
    }
    
    @Override
    public String getPresentationName() 
    {
        // For example, an insertion edit is named "insert guarded text.", trailing full stop
        // included.
        return (m_Inserted ? "insert " : "delete ") + "guarded text.";
    }
    
    /**
     * Both factories fix the insert flag and pass the span details through unchanged. No change is
     * applied here.
     */
    public static UndoableGuardedTextEdit createInsertEdit(AbstractDocumentEntity entity, String tag, int offset, int length, int numLines)
    {
        return new UndoableGuardedTextEdit(entity, tag, offset, length, numLines, true);
    }
    
    public static UndoableGuardedTextEdit createRemoveEdit(AbstractDocumentEntity entity, String tag, int offset, int length, int numLines)
    {
        return new UndoableGuardedTextEdit(entity, tag, offset, length, numLines, false);
    }
}
