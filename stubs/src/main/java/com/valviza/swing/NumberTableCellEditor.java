/* Stand-in for the unserved library class com.valviza.swing.NumberTableCellEditor:
 * a text cell editor for numbers that will not stop while the text is not a number. */
package com.valviza.swing;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.text.JTextComponent;

/**
 * Edits a number cell as text. The value given back is a Double; an empty text gives null.
 * Editing cannot be stopped while the text is not a number: the editor's border turns red.
 */
public class NumberTableCellEditor extends GenericTableCellEditor
{
    private static final long serialVersionUID = 1L;

    private Double m_Value;

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
            int column)
    {
        m_Value = null;
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    @Override
    public boolean stopCellEditing()
    {
        String text = ((JTextComponent) getComponent()).getText().trim();
        if (text.length() == 0)
        {
            m_Value = null;
            return super.stopCellEditing();
        }
        try
        {
            m_Value = Double.valueOf(text);
        }
        catch (NumberFormatException e)
        {
            setEditorBorder(getComponent(), true);
            return false;
        }
        return super.stopCellEditing();
    }

    @Override
    public Object getCellEditorValue()
    {
        return m_Value;
    }
}
