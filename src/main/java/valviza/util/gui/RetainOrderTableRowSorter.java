/*
 * With sorts-on-updates on, rows changed in place move to their sorted position; otherwise the
 * standard sorter leaves updated rows where they are until the next sort.
 */
package valviza.util.gui;

import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * A table row sorter that keeps the rows in sort order when they are updated, by sorting again
 * after every change of the model.
 *
 * @param <M> the type of the model
 */
public class RetainOrderTableRowSorter<M extends TableModel> extends TableRowSorter<M>
{
    public RetainOrderTableRowSorter(M model)
    {
        super(model);
        setSortsOnUpdates(true);
    }
}
