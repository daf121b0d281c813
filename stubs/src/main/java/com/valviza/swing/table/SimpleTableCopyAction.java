/* Stand-in for the unserved library class com.valviza.swing.table.SimpleTableCopyAction:
 * copies the selected cells of a PSETable to the clipboard, tab separated. */
package com.valviza.swing.table;

import java.awt.event.ActionEvent;

import javax.swing.table.TableModel;

import valviza.util.gui.ExcelAdapter;
import valviza.util.gui.PSETableUtils;

/**
 * Copies the selected cells (the whole table if nothing is selected) to the clipboard in the
 * tab/newline form spreadsheets use, leaving out the rows and columns the model asks to ignore.
 */
public class SimpleTableCopyAction extends AbstractSimpleTableAction
{
    private static final long serialVersionUID = 1L;

    public SimpleTableCopyAction(PSETable table)
    {
        super("editCopy", "Copy", table);
    }

    public void actionPerformed(ActionEvent e)
    {
        copy(getTable());
        fireActionPerformed(e);
    }

    static void copy(PSETable table)
    {
        TableModel data = table.getDataModel();
        boolean ignoreLastRow = data instanceof PSETableUtils.RowsIgnorer
                && ((PSETableUtils.RowsIgnorer) data).getIgnoreLastModelRow();
        boolean ignoreLastColumn = data instanceof PSETableUtils.ColumnsIgnorer
                && ((PSETableUtils.ColumnsIgnorer) data).getIgnoreLastModelColumn();
        ExcelAdapter.copy(table, false, true, true, ignoreLastRow, ignoreLastColumn);
    }
}
