package valviza.util.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import valviza.util.Debug;

/**
 * A utility class to help make working with text editors easier.
 */
public class PSETextEditorUtil
{
    /**
     * Maximum edits kept. Once exceeded, UndoManager discards the oldest ones.
     */
    private static final int UNDO_LIMIT = 300;
    /**
     * Document property key. The listener finds the manager by reading it from the event's
     * document.
     */
    private static final String UNDO_MANAGER_PROP = "undo-manager";


    /**
     * Create a text editor that can be used in a larger code editor.  The
     * editor is created to deal with undoing properly on Macs and PCs.  The
     * listener (below) will listen for a platform specific undo key-
     * stroke to trigger the undoing.
     *
     * @param contentType the type of code to be edited.
     * @param contents a code sample to be used as default editor contents.
     * @param undoKeyStroke the key-stroke used to trigger undo in this editor
     * (this allows parent editors to pass through control keys like Ctrl+Z).
     */
    public static JTextArea createEditor(
        String contentType,
        String contents,
        KeyStroke undoKeyStroke)
    {
        JTextArea editor = new JTextArea();
        Document doc = editor.getDocument();

        try {
            // Inserted before the undo listener is attached, so the starting text cannot be
            // undone. A null or empty string inserts nothing.
            doc.insertString(0, contents, SimpleAttributeSet.EMPTY);
        } catch (BadLocationException e) {
            Debug.warn("insert text failed", e);
        }

        UndoManager undoManager = new UndoManager();
        undoManager.setLimit(UNDO_LIMIT);
        // Must be stored before the listener is added, since the listener reads it on every edit.
        doc.putProperty(UNDO_MANAGER_PROP, undoManager);

        PSETextEditorListener listener =
            new PSETextEditorListener(undoKeyStroke);
        doc.addUndoableEditListener(listener);
        // One instance records edits and listens for the undo key.
        editor.addKeyListener(listener);

        return editor;
    }

    private static class PSETextEditorListener extends KeyAdapter
        implements UndoableEditListener
    {
        private KeyStroke m_UndoKeyStroke = null;

        public PSETextEditorListener(KeyStroke undoKeyStroke)
        {
            m_UndoKeyStroke = undoKeyStroke;
        }

        /*
         * (non-JavaDoc)
         * @see javax.swing.event.UndoableEditListener#undoableEditHappened(
         *  javax.swing.event.UndoableEditEvent)
         */
        @Override
        public void undoableEditHappened(UndoableEditEvent e)
        {
            Document doc = (Document) e.getSource();
            getUndoManager(doc).addEdit(e.getEdit());
        }

        /*
         * (non-JavaDoc)
         * @see java.awt.event.KeyAdapter#keyPressed(java.awt.event.KeyEvent)
         */
        @Override
        public void keyPressed(KeyEvent e)
        {
            KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(e);

            // getKeyStrokeForEvent on a press gives a key-pressed stroke, so undoKeyStroke must be
            // a pressed stroke to match. A null undoKeyStroke never matches.
            if (keyStroke.equals(m_UndoKeyStroke)) {
                JTextArea area = (JTextArea) e.getSource();

                try {
                    // With nothing left to undo, the CannotUndoException is ignored.
                    getUndoManager(area.getDocument()).undo();
                } catch(CannotUndoException ex) {
                }
            }
        }

        private static UndoManager getUndoManager(Document doc)
        {
            return (UndoManager) doc.getProperty(UNDO_MANAGER_PROP);
        }
    }
}
