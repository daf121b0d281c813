/*
 * Callbacks PSEDocUndoManager fires around each undo or redo, and again after discarding its
 * edits.
 */
package valviza.undo;

public interface UndoRedoListener
{
    void undoOrRedoBeginning();
    void undoOrRedoFinished();
}
