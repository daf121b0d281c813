package valviza.util.gui;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import valviza.util.Debug;

/**
 * QuickEditKeyListener allows the user to quickly edit a focused JTable
 * cell by simply typing in a character. Typing any normal printable
 * key immediately sets the cell's value to the key pressed and allows it
 * to be edited. The F2 key enables a cell to be edited without coercing
 * it's value. In the event that the editor is a button such as a JCheckBox,
 * F2 clicks it.
 */
public class QuickEditKeyListener extends KeyAdapter {
    /**
     * Hook for editor components that wrap a text field, so that the
     * wrapped text field is edited instead of the component itself.
     */
    public interface JTextFieldOwner {
        /**
         * The text field to be edited.
         * @return the wrapped text field
         */
        JTextField getTextField();
    }

    /**
     * Starts editing the anchor cell from a key press. Unmodified F2 opens the editor without
     * changing the value. A printable character replaces the value with that character.
     */
    @SuppressWarnings("checkstyle:methodlength")
    @Override
    public void keyPressed(KeyEvent evt) {
        Object source = evt.getSource();
        if (!(source instanceof JTable)) {
            // Only a listener attached to a JTable can act. Any other source is reported and
            // ignored.
            Debug.warn(
                    getClass().getSimpleName() + " received KeyEvent from " +
                    source.getClass().getName() + " instead of a JTable");
            return;
        }

        JTable table = (JTable) source;

        if (table.isEditing()) {
            // No point if we're already editing
            return;
        }

        char keyChar = evt.getKeyChar();

        // F2 keeps the existing value; any other key overwrites it.
        boolean special = (evt.getKeyCode() == KeyEvent.VK_F2);

        if (!PSESwingUtilities.noKeyModifiers(evt) || !(special || isInput(keyChar))) {
            // Only unmodified F2 or printable input starts an edit
            return;
        }

        // With no selection the anchor is -1. JTable.editCellAt returns false for such a row, and
        // the method stops.
        int row = table.getSelectionModel().getAnchorSelectionIndex();
        int column = table.getColumnModel().getSelectionModel().
                getAnchorSelectionIndex();

        // The event is passed on so that the editor can decide whether this key starts an edit.
        if (!table.editCellAt(row, column, evt)) {
            // No edit possible
            return;
        }

        Component edComp = table.getEditorComponent();
        if (edComp == null) {
            return;
        }

        // Wrapping components hand over their inner text field, so it gets the same treatment as a
        // plain one.
        if (edComp instanceof JTextFieldOwner) {
            edComp = ((JTextFieldOwner) edComp).getTextField();
        }

        if (edComp instanceof JTextField) {
            handleTextField((JTextField) edComp, special, keyChar);
            // Consumed so that the table's own key handling does not act on the same key as well.
            evt.consume();
            return;
        }

        if (edComp instanceof JComboBox) {
            handleComboBox((JComboBox) edComp, special, keyChar);
            evt.consume();
            return;
        }

        // Buttons react only to F2. A printable key leaves the editor open untouched.
        if (!special || !(edComp instanceof AbstractButton)) {
            // An AbstractButton could be a JCheckBox, a JRadioButton or
            // even a JToggleButton.
            // It doesn't make sense to do anything unless F2 was pressed
            return;
        }
        // Near enough to the edit: click on the AbstractButton
        clickButton((AbstractButton) edComp);
        evt.consume();
    }

    /**
     * Later selects the contents of a text field or replaces them, then
     * requests focus. The text field can then be edited
     * @param tf The JTextField being edited
     * @param selectText Whether or not to select the contents of the text
     * field or to replace them with character that caused the event
     * @param keyChar the input character
     */
    private static void handleTextField(
            final JTextField tf,
            final boolean selectText,
            final char keyChar) {

        // Deferred until the current key event has finished and the editor is in place.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (selectText) {
                    tf.selectAll();
                    DialogUtilities.focusWhenFirstShown(tf);
                } else {
                    tf.setText(String.valueOf(keyChar));
                }
                tf.requestFocusInWindow();
            }
        });
    }

    /**
     * For an editable combo box, gives focus to its text field, either
     * selecting the contents to be edited or overwriting them with our
     * character. Otherwise, if enabled, shows the drop down of the combo box.
     * @param cb The JComboBox being edited
     * @param selectText Whether or not to select the contents of the text
     * field or to replace them with character that caused the event
     * @param keyChar the input character
     */
    private static void handleComboBox(
            final JComboBox cb,
            final boolean selectText,
            final char keyChar) {

         // An editable combo box is treated like a text field. A non-editable one just has its
         // list opened, and only if enabled.
         if (cb.isEditable()) {
            Component cbEditor =
                    cb.getEditor().getEditorComponent();

            if (cbEditor instanceof JTextField) {
                cbEditor.setVisible(true);
                JTextField tf = (JTextField) cbEditor;
                if (selectText) {
                    tf.selectAll();
                    DialogUtilities.focusWhenFirstShown(tf);
                } else {
                    tf.setText(String.valueOf(keyChar));
                }
                cbEditor.requestFocusInWindow();
            }
         } else if (cb.isEnabled()) {
            // Deferred so that focus and the popup apply once the current key event has been
            // handled.
            PSESwingUtilities.invokeMuchLater(
                    2,
                    new Runnable() {
                        @Override
                        public void run() {
                            cb.requestFocusInWindow();
                            cb.setPopupVisible(true);
                        }
                    });
         }
    }

    /**
     * Clicks the button later - to clear the key event that
     * we're handling
     * @param button The button in question
     */
    private static void clickButton(final AbstractButton button) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                button.doClick();
            }
        });
    }

    /**
     * Returns whether a character will normally appear as an alphanumeric or
     * symbol - as opposed to instructing something to be done such as a back.
     * space, delete, tab, enter or function key.
     * @param keyChar The key character
     * @return whether input
     */
    private static boolean isInput(char keyChar) {
        // Accepts only printable ASCII, 32 (space) to 126 ('~'). Backspace (8), delete (127),
        // control keys and non-ASCII characters do not start an overwrite.
        return (keyChar != KeyEvent.CHAR_UNDEFINED)
                && ((keyChar >= 32) && (keyChar <= 126));
    }

}
