/* Stand-in for the unserved library class com.valviza.swing.table.SimpleTableDeleteColumnAction:
 * deletes the selected columns of a PSETable through its model. */
package com.valviza.swing.table;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.TableModel;

import valviza.util.gui.PSETableUtils;

/**
 * Deletes the selected columns through a model that is a {@link PSETableUtils.ColumnsDeleter},
 * given as sorted model indices without the columns the model asks to ignore.
 */
public class SimpleTableDeleteColumnAction extends AbstractSimpleTableAction
{
    private static final long serialVersionUID = 1L;

    public SimpleTableDeleteColumnAction(PSETable table)
    {
        super("editDeleteColumn", "Delete Column", table);
    }

    public void actionPerformed(ActionEvent e)
    {
        PSETable table = getTable();
        if (!PSETable.commitCellEditing(table, true) || !table.isEditable())
            return;
        TableModel data = table.getDataModel();
        if (!(data instanceof PSETableUtils.ColumnsDeleter))
            return;
        List<Integer> columns = new ArrayList<Integer>();
        for (int viewColumn : table.getSelectedColumns())
        {
            int column = table.convertColumnIndexToModel(viewColumn);
            if (column >= 0 && !PSETable.isIgnoredColumn(data, column))
                columns.add(column);
        }
        if (columns.isEmpty())
            return;
        Collections.sort(columns);
        int[] indices = new int[columns.size()];
        for (int i = 0; i < indices.length; i++)
            indices[i] = columns.get(i);
        PSETable.startEditing(table);
        try
        {
            ((PSETableUtils.ColumnsDeleter) data).deleteColumns(indices);
        }
        finally
        {
            PSETable.endEditing(table);
        }
        table.clearSelection();
        fireActionPerformed(e);
    }

    @Override
    protected boolean shouldEnable()
    {
        return getTable().isEditable() && getTable().getSelectedColumnCount() > 0;
    }
}
