/* Stand-in for the unserved library class com.valviza.swing.table.SimpleTablePasteAction:
 * pastes tab separated clipboard text into a PSETable from the anchor cell. */
package com.valviza.swing.table;

import java.awt.event.ActionEvent;

import valviza.util.gui.ExcelAdapter;

/**
 * Pastes the clipboard's tab/newline separated text into the table, starting at the anchor cell
 * (or the first selected cell). Cells that cannot be edited are skipped, except in the last
 * (new entry) row. When expandable, rows past the end are written too, so a model that grows on
 * writes to its last row can take them.
 */
public class SimpleTablePasteAction extends AbstractSimpleTableAction
{
    private static final long serialVersionUID = 1L;

    private boolean m_Expandable = false;

    public SimpleTablePasteAction(PSETable table)
    {
        super("editPaste", "Paste", table);
    }

    /**
     * @param expandable true to paste past the current last row
     */
    public void setExpandable(boolean expandable)
    {
        m_Expandable = expandable;
    }

    public boolean isExpandable()
    {
        return m_Expandable;
    }

    public void actionPerformed(ActionEvent e)
    {
        PSETable table = getTable();
        if (!PSETable.commitCellEditing(table, true) || !table.isEditable())
            return;
        int row = table.getAnchorRow();
        int column = table.getAnchorColumn();
        if (row < 0 || column < 0 || row >= table.getRowCount() || column >= table.getColumnCount())
        {
            row = table.getSelectedRow();
            column = table.getSelectedColumn();
        }
        if (row < 0 || column < 0)
            return;
        PSETable.startEditing(table);
        try
        {
            ExcelAdapter.paste(table, m_Expandable, true, true, row, column);
        }
        finally
        {
            PSETable.endEditing(table);
        }
        fireActionPerformed(e);
    }

    @Override
    protected boolean shouldEnable()
    {
        return getTable().isEditable();
    }
}
