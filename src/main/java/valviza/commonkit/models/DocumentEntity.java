package valviza.commonkit.models;

import java.io.PrintWriter;
import java.io.Reader;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * An entity whose content lives in a Swing Document, with undo, compound edits, a line-separator
 * choice and a document version.
 */
public interface DocumentEntity extends Entity {
	
    public Document getDocument();

    /**
     * DocumentEntityHandler requires undo to be enabled when an element starts. It turns undo off
     * while the element is parsed and back on at its end.
     */
    public void setEnableUndo(boolean b);

    public boolean isUndoEnabled();

    public int getStartOffset();

    public int getLength(); 

    public String getText();

    public void getText(int offset, int length, Segment s)
            throws BadLocationException;

    public Reader getReader();

    public void setText(String s);

    /**
     * Exports the content of the DocumentEntity to the <code>out</code> <code>PrintWriter</code>. 
     * @param out PrintWriter to write to
     */
    public void export(PrintWriter out);
    
    /**
     * Gets the content type of this DocumentEntity
     * @return String representing the MIME type of this DocumentEntity
     */
    public String getContentType();
    
    /**
     * Return whether this Document has win32 line separation
     * @return boolean indicating whether this Document has win32 line separation
     */
    public boolean getWin32LineSeparation();

    /**
     * Set the win32 line seperation to b
     * @param b indicates whether win32 line separation should be used
     */
    public void setWin32LineSeparation(boolean b);

    /**
     * Returns the current version of the document. Note: DocumentEntities that don't
     * implement versions should return 1.
     * @return The current version of the document
     */
    public int getDocumentVersion();

    /**
     * Tells the DocumentEntity that it has been successfully reloaded with the given version.
     * Note: DocumentEntities that don't implement versions should do nothing when called.
     * @param version The new version
     */
    public void documentLoaded(int version);

    /**
     * Starts a compound edit
     */
    public void startCompoundEdit();

    /**
     * Starts a compound edit
     */
    public void startCompoundEdit(CompoundEdit edit);
    
    /**
     * Cancels a compound edit
     */
    public void cancelCompoundEdit();

    /**
     * Ends a compound edit
     */
    public void endCompoundEdit();

    /**
     * Ends a compound edit
     * @param presentation String which will be printed e.g. on the menuItem for the undo action
     */
    public void endCompoundEdit(String presentation);

    /**
     * Adds the given edit to the compound edit
     * @param undoableEdit UndoableEdit to be added to the compound edit
     */
    public void addEdit(UndoableEdit undoableEdit);

    /**
     * Returns true when inside a compound edit
     * @return true when inside a compound edit
     */
    public boolean inCompoundEdit();

    /**
     * Listeners receive entityModified with this entity. Compound edits are opened with
     * startCompoundEdit and closed with endCompoundEdit or cancelCompoundEdit; inCompoundEdit
     * reports whether one is open.
     */
    public void addDocumentEntityListener(DocumentEntityListener l);
    
    public void removeDocumentEntityListener(DocumentEntityListener l);

}
