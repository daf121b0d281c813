/* Stand-in for the unserved library class com.valviza.swing.table.SimpleTableDeleteAction:
 * deletes the selected rows of a PSETable through its model. */
package com.valviza.swing.table;

import java.awt.event.ActionEvent;

import javax.swing.table.TableModel;

import valviza.util.gui.PSETableUtils;

/**
 * Deletes the selected rows through a model that is a {@link PSETableUtils.RowsDeleter}, given
 * as sorted model indices without the rows the model asks to ignore. With another model the
 * selected editable cells are cleared instead. The selection moves to the row after the deleted
 * ones.
 */
public class SimpleTableDeleteAction extends AbstractSimpleTableAction
{
    private static final long serialVersionUID = 1L;

    public SimpleTableDeleteAction(PSETable table)
    {
        super("editDelete", "Delete", table);
    }

    public void actionPerformed(ActionEvent e)
    {
        PSETable table = getTable();
        if (!PSETable.commitCellEditing(table, true) || !table.isEditable())
            return;
        int[] viewRows = table.getSelectedRows();
        if (viewRows.length == 0)
            return;
        TableModel data = table.getDataModel();
        if (!(data instanceof PSETableUtils.RowsDeleter))
        {
            PSETable.clearSelectedCells(table);
            fireActionPerformed(e);
            return;
        }
        int[] rows = table.toDataModelRows(viewRows);
        if (rows.length == 0)
            return;
        int firstRow = viewRows[0];
        PSETable.startEditing(table);
        try
        {
            ((PSETableUtils.RowsDeleter) data).deleteRows(rows);
        }
        finally
        {
            PSETable.endEditing(table);
        }
        table.clearSelection();
        if (table.getRowCount() > 0)
        {
            int row = Math.min(firstRow, table.getRowCount() - 1);
            table.changeSelection(row, Math.max(0, table.getAnchorColumn()), false, false);
        }
        fireActionPerformed(e);
    }

    @Override
    protected boolean shouldEnable()
    {
        return getTable().isEditable() && getTable().getSelectedRowCount() > 0;
    }
}
