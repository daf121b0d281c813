package valviza.util.gui;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import valviza.util.Debug;

@SuppressWarnings({"NonSerializableFieldInSerializableClass"})
public class TableModelFilter extends TableMap
{
    /** These are the actual row indices in the underlying model */
    private int[] m_RowIndexes = null;
    private int m_RowCount = -1;
    /** The filter currently applied, or null when unfiltered */
    private Filter m_Filter = null;

    /**
     * Used to filter the content of a table.  When a filter is applied
     * it will proxy the data sets contained in the underlying model.
     * @param model the underlying model to filter
     */
    public TableModelFilter (TableModel model)
    { setModel(model); }

    /** Removes any filtering on the model */
    public void clearFilter()
    {
        // Null marks the unfiltered state, in which every row maps straight through and m_RowCount
        // is not read.
        m_RowIndexes = null;
        m_RowCount = -1;
        m_Filter = null;

        // The whole table is redrawn because all local row indices may have changed.
        fireTableDataChanged();
    }

    /**
     * Applies the filter to the model.
     * @param f the filter to utilize
     */
    public void applyFilter (Filter f)
    {
        // A null filter is the same as clearFilter().
        if (f == null)
        {
            clearFilter();
            return;
        }

        // The array is sized for every underlying row, but only the first m_RowCount entries are
        // used. Filling it with i ascending keeps the entries sorted, which binarySearch relies
        // on.
        m_Filter = f;
        m_RowIndexes = new int[model.getRowCount()];
        m_RowCount = 0;
        for (int i = 0; i < model.getRowCount(); i++)
            if (f.isVisible(model, i))
            {
                m_RowIndexes[m_RowCount] = i;
                m_RowCount++;
            }

        fireTableDataChanged();
    }

    /**
     * {@inheritDoc}
     */
    public Object getValueAt(int aRow, int aColumn)
    { return model.getValueAt(convertRowToLowerModel(aRow), aColumn); }

    /**
     * {@inheritDoc}
     */
    public void setValueAt(Object aValue, int aRow, int aColumn)
    { model.setValueAt(aValue, convertRowToLowerModel(aRow), aColumn); }

    /**
     * {@inheritDoc}
     */
    public int getRowCount()
    {
        // With no model this reports 0 rows, and with no filter it reports the underlying count.
        return model == null ? 0 : (m_RowIndexes == null ?
                                          super.getRowCount() : m_RowCount);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isCellEditable(int row, int column)
    { return model.isCellEditable(convertRowToLowerModel(row), column); }

    /**
     * Converts an array of rows in the local model to the lower (underlying)
     * model.
     * @param rows the rows in this model
     * @return the rows in the lower (underlying) model
     */
    public int[] convertRowsToLowerModel (int[] rows)
    {
        // When unfiltered, the caller's own array is returned rather than a new one.
        if (m_RowIndexes == null)
            return rows;

        int[] result = new int[rows.length];

        for (int r = 0; r < rows.length; r++)
            result[r] = convertRowToLowerModel(rows[r]);

        return result;
    }

    /**
     * Converts a row in the local model to a row in the underlying model.
     * @param row the row in the local model
     * @return the row in the underlying model or -1 if the row could not be
     *         found.
     */
    public int convertRowToLowerModel (int row)
    {
        if (m_RowIndexes == null)
            return row;

        // A local row past the visible count maps to -1 instead of reading a stale slot beyond
        // m_RowCount.
        if (row >= m_RowCount)
            return -1;

        return m_RowIndexes[row];
    }

    /**
     * Converts a model row in the underlying model to a row in
     * the local model.
     * @param row the row in the underlying model
     * @return a negative value if the specified row is not contained in the
     *         model, otherwise the local index of the row.
     */
    public int convertLowerModelRowToLocal (int row)
    {
        if (m_RowIndexes == null)
            return row;

        // A hidden row gives a negative result that encodes where it would be inserted.
        return binarySearch(row);
    }

    /**
     * Performs a binary search to find the desired row index.
     * @param row the row in the underlying model
     * @return -(insertion point + 1) if the row is not found, otherwise the
     *         local row
     */
    private int binarySearch (int row)
    {
        int low = 0;
        int high = m_RowCount-1;

        while (low <= high)
        {
            int mid = (low + high) >> 1;
            int midVal = m_RowIndexes[mid];

            if (midVal < row)
                low = mid + 1;
            else if (midVal <= row)
                return mid;
            else
                high = mid - 1;
        }

        // The result is offset by one so that insertion point 0 gives -1 and never 0. For entries
        // {2, 5, 9}, searching 6 gives -3 (insertion point 2).
        return -(low + 1);  // key not found.
    }

    /**
     * Called whenever the underlying model fires a <code>TableModelEvent</code>.
     * This allows the view to be automatically kept up-to-date when the underlying
     * model changes.
     */
    public void tableChanged (TableModelEvent e)
    {
        // The model isn't filtered so just forward the request...
        if (m_RowIndexes == null || e.getFirstRow() == TableModelEvent.HEADER_ROW)
        {
            // A first row of -1 is TableModelEvent.HEADER_ROW. Such events, and all events while
            // unfiltered, pass through without touching the index table.
            super.tableChanged(e);
            return;
        }

        // A full data change invalidates the index table, so the filter is applied again.
        if (e.getLastRow() == Integer.MAX_VALUE)
        {
            applyFilter(m_Filter);
            return;
        }

        // determine which local rows need to be updated
        int lastRow = e.getType() == TableModelEvent.DELETE ? e.getLastRow() :
                                Math.min(e.getLastRow(), getModel().getRowCount());
        // Rows are collected in descending order
        ArrayList<Integer> found = new ArrayList<Integer>();

        // Updates and deletions: find the affected local rows.  The call to
        // fireTableChanged in super.tableChanged will do the table updates.
        if (e.getType() != TableModelEvent.INSERT)
            for (int i = lastRow; i >= e.getFirstRow(); i--)
            {
                // Walking downward keeps found in descending order. Rows the filter hides return a
                // negative index and are skipped.
                int index = convertLowerModelRowToLocal(i);

                if (index >= 0)
                    found.add(index);
            } // for

        // deletions
        if (e.getType() == TableModelEvent.DELETE)
        {
            // The affected local rows are contiguous, because the entries are ascending and the
            // event range is contiguous. For entries {1,3,4,7} and deleting rows 3..4, found is
            // {2,1}, so entry 7 moves to slot 1 as 5 and m_RowCount becomes 2.
            int count = lastRow - e.getFirstRow() + 1;
            // found is in descending order
            int first = found.isEmpty() ? -convertLowerModelRowToLocal(e.getFirstRow()) - 1
                                        : found.get(found.size()-1);
            int last = found.isEmpty() ? first - 1 : found.get(0);
            // last now points one past the highest removed local row, at the first entry to keep.
            ++last;

            while (last < m_RowCount)
                m_RowIndexes[first++] = m_RowIndexes[last++] - count;

            m_RowCount -= found.size();
        } // if

        // insertions
        if (e.getType() == TableModelEvent.INSERT)
        {
            // Updating the index of each row after the insertion point is
            // tricky.  Lets make life a little easier
            int from = e.getFirstRow();
            int to = e.getLastRow();

            // Just in case indices are in wrong order swap them
            if (from > to)
            {
                Debug.warn("Indices in wrong order");
                // This XOR sequence swaps from and to without a temporary variable.
                to ^= from;
                from ^= to;
                to ^= from;
            } // if

            int count = to - from + 1;
            int[] workingArray = m_RowIndexes;

            // Ensure that the working array is large enough to hold old and
            // and new values
            if (m_RowIndexes.length < m_RowCount + count)
            {
                // Provide enough room for about 5% growth
                workingArray = new int[(int)((m_RowCount+count) * 1.05)];
                // Only the m_RowCount used entries are carried over. The cast cannot truncate the
                // size below m_RowCount + count, so 40 needed gives 42.
                System.arraycopy(m_RowIndexes, 0, workingArray, 0, m_RowCount);
            } // if

            // find the insertion point
            int first = convertLowerModelRowToLocal(from);

            // Localize the starting point.  This will return a negative number
            // if the row is not currently in the local model.
            if (first < 0)
                first = -first - 1;

            // Now we have a location to set the row index.  When we continue
            // the array will move the correct number of rows.
            int ptr = m_RowCount - 1;
            // This copies from the end backwards so that no entry is overwritten before it has
            // moved. Each shifted entry gains count because its underlying row moved down.
            // Example: entries {1,4} with two rows inserted at 2 become {1,6}, and slots 1..2 then
            // receive 2 and 3.
            while (ptr >= first)
            {
                workingArray[ptr + count] = workingArray[ptr] + count;
                ptr--;
            } // while

            // At this point we are to the left of the desired location and
            // we can now start adding values
            ptr = first;
            // Inserted rows are always added as visible; the filter is not consulted for them.
            int last = first + count;
            int lowerModelIndex = from;
            while (first < last)
            {
                // Now we can specify which rows should be updated...
                found.add(ptr);

                workingArray[first] = lowerModelIndex;
                first++;
                lowerModelIndex++;
            } // while

            m_RowIndexes = workingArray;
            m_RowCount += count;
        } // if

        // Fire updates one at a time so the entire table need not be redrawn.
        // The rows are fired in the order they were collected (descending for
        // updates and deletions).
        for (Integer foundRow : found)
        {
            // Each local row gets its own one-row event that keeps the original source, column and
            // type.
            TableModelEvent newE = new TableModelEvent((TableModel)
                                    e.getSource(), foundRow, foundRow,
                                                e.getColumn(), e.getType());
            super.tableChanged(newE);
        } // for
    }

    /**
     * This is a filter interface to give flexability to what data is shown.  The
     * user provides the implementation using code reminicent to the strategy
     * pattern.
     */
    public interface Filter
    {
        /**
         * Applies filtering to push in-visible rows out of the result set.
         * @param model used to extract data to filter
         * @param row the underlying model's row
         * @return true if the row should be shown
         */
        public boolean isVisible (TableModel model, int row);
    } // Filter
}
