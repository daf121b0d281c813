/* Stand-in for the unserved library class com.valviza.swing.passivetable.JTableForPassiveView:
 * the JTable a PassiveTable shows its items in. */
package com.valviza.swing.passivetable;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * A read-only JTable for a passive table. Column widths fixed with
 * {@link #fixColumnWidth(int, int)} (even before the model is set) are kept whenever the columns
 * are rebuilt.
 */
public class JTableForPassiveView extends JTable
{
    private static final long serialVersionUID = 1L;

    private final Map<Integer, Integer> m_FixedWidths = new HashMap<Integer, Integer>();

    public JTableForPassiveView()
    {
        super();
        setFillsViewportHeight(true);
    }

    /**
     * Fixes the width of a model column.
     */
    public void fixColumnWidth(int column, int width)
    {
        m_FixedWidths.put(column, width);
        applyFixedWidths();
    }

    @Override
    public void createDefaultColumnsFromModel()
    {
        super.createDefaultColumnsFromModel();
        // null while JTable's constructor runs
        if (m_FixedWidths != null)
            applyFixedWidths();
    }

    private void applyFixedWidths()
    {
        for (int i = 0; i < getColumnModel().getColumnCount(); i++)
        {
            TableColumn column = getColumnModel().getColumn(i);
            Integer width = m_FixedWidths.get(column.getModelIndex());
            if (width != null)
            {
                column.setMinWidth(width);
                column.setMaxWidth(width);
                column.setPreferredWidth(width);
                column.setResizable(false);
            }
        }
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return false;
    }
}
