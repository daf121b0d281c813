/* Stand-in for the unserved library class com.valviza.swing.GenericTableCellEditor:
 * a text field table cell editor that edits the cell's value as text. */
package com.valviza.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import valviza.util.gui.PSELargeCellEditor;
import valviza.util.gui.PSETextFieldCellEditor;

/**
 * Table cell editor on a {@link PSETextFieldCellEditor}. Editing starts on a double click (or on
 * typing / F2); the value is the text typed. Enter stops editing.
 */
public class GenericTableCellEditor extends AbstractCellEditor implements TableCellEditor
{
    private static final long serialVersionUID = 1L;

    private final PSETextFieldCellEditor m_TextField;

    public GenericTableCellEditor()
    {
        m_TextField = new PSETextFieldCellEditor();
        m_TextField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                stopCellEditing();
            }
        });
        setEditorBorder(m_TextField, false);
    }

    /**
     * @return the text field doing the editing
     */
    public Component getComponent()
    {
        return m_TextField;
    }

    /**
     * Gives an editor component its editing border: red when the text is in error, black
     * otherwise.
     */
    public static void setEditorBorder(Component editor, boolean error)
    {
        if (editor instanceof PSELargeCellEditor)
            ((PSELargeCellEditor) editor).setBorderStyle(error);
        else if (editor instanceof JComponent)
            ((JComponent) editor).setBorder(BorderFactory.createLineBorder(error ? Color.RED : Color.BLACK));
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
            int column)
    {
        m_TextField.setText(value == null ? "" : value.toString());
        setEditorBorder(m_TextField, false);
        return m_TextField;
    }

    public Object getCellEditorValue()
    {
        return m_TextField.getText();
    }

    @Override
    public boolean isCellEditable(EventObject e)
    {
        if (e instanceof MouseEvent)
            return ((MouseEvent) e).getClickCount() >= 2;
        return true;
    }
}
