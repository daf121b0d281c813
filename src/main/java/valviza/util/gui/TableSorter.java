package valviza.util.gui;

import java.util.Arrays;
import java.util.Date;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import valviza.util.Debug;

/**
 * The TableSorter class provides sorting services to a JTable.
 *
 * Use this class by wrapping a TableModel in a TableSorter (use the
 * setModel() method after creating the TableSorter) then setting
 * the sorter as the table's DataModel.  It implements the merge sort
 * method.
 *
 * This class proxies the underlying data (not a copy of the data).
 *
 * TableSorter is not considered thread safe.  Take care when modifying
 * data.
 *
 * Usage:
 * <pre><code>
 * TableModel model = ...;
 *
 * TableSorter sorter = new TableSorter();
 * sorter.setModel(model);
 * table.setModel(sorter);
 *
 * // Then add the following mouse handler:
 * myTable.getTableHeader().addMouseListener(
 * new MouseAdapter()
 * {
 *     public void mousePressed(MouseEvent arg0)
 *     {
 *         JTableHeader h = (JTableHeader)arg0.getSource();
 *         JTable table = h.getTable();
 *         TableColumnModel cm = table.getColumnModel();
 *         int viewColumn = cm.getColumnIndexAtX(arg0.getX());
 *         TableSorter sorter =
 *               ((TableSorter)myTable.getModel());
 *         sorter.sortByColumn(viewColumn);
 *     }
 * }
 * );
 * </code></pre>
 */
@SuppressWarnings({"NonSerializableFieldInSerializableClass"})
public class TableSorter extends TableMap
{
    /** Maps view rows to model rows. */
    private int[] m_Indexes;
    /** The column currently sorted. */
    private int m_SortedColumn = -1;
    /** True if the sort is acending. */
    private boolean m_Ascending = true;
    /** Used to perform custom sorts */
    private TableSorterComparator m_Comparator;

    /**
     * Initializes the sorter with no model.
     */
    public TableSorter()
    { m_Indexes = new int[0]; }

    /**
     * Constructs a TableSorter on the specified model.
     * @param model the model to sort
     */
    public TableSorter(TableModel model)
    { setModel(model); }

    /**
     * Sets the model of the sorter and resets the index mapping.
     * @param model the underlying model
     */
    public void setModel (TableModel model)
    {
        // reallocateIndexes reads the new model's row count, so it must run after super.setModel.
        // Any earlier sort order is discarded.
        super.setModel(model);
        reallocateIndexes();
    }

    /**
     * Asks the model (if it can ignore last row) if the last row is new.
     * @return true if the last row should be ignored
     */
    public boolean getIgnoreLastModelRow()
    {
        // Only models that implement RowsIgnorer can keep their trailing row pinned last.
        if (model instanceof PSETableUtils.RowsIgnorer)
            return ((PSETableUtils.RowsIgnorer)model).getIgnoreLastModelRow();

        return false;
    }

    private int[] getIgnoreModelRows()
    {
        if (model instanceof PSETableUtils.RowsIgnorer)
            return ((PSETableUtils.RowsIgnorer)model).getIgnoreModelRows();

        // null means no rows are pinned; sort treats it that way.
        return null;
    }

    /**
     * Forces the object to acknowlege any model changes, discarding the
     * current sort order.
     */
    public void refresh()
    {
        reallocateIndexes();
        fireTableDataChanged();
    }

    /**
     * Compare the contents of two rows in the table model.  This function
     * is exposed to the public for usage by Comparator implementations.
     * @param data the TableModel object which contains the raw data
     * @param row1 the first row to compare
     * @param row2 the second row to compare
     * @param column the column number to do the comparision on
     * @return a negative integer, zero, or a positive integer as the first
     *             object is less than, equal to, or greater than the second
     *             object.
     */
    public static int compareRowsByColumn (TableModel data, int row1,
                                           int row2, int column)
    {
        // A null value sorts before any non-null value, and two nulls are equal.
        Class<?> type = data.getColumnClass(column);
        Object o1 = data.getValueAt(row1, column);
        Object o2 = data.getValueAt(row2, column);

        // If both values are null, return a zero
        if (o1 == null && o2 == null)
            return 0;
        else if (o1 == null)
            return -1;
        else if (o2 == null)
            return 1;

        // This test matches only direct subclasses of Number, such as Integer or Double. A column
        // class of Number itself falls through to the toString comparison. Values are compared as
        // doubles.
        if (type.getSuperclass() == Number.class)
        {
            if (o1 instanceof Number && o2 instanceof Number)
            {
                Number n1 = (Number)o1;
                double d1 = n1.doubleValue();
                Number n2 = (Number)o2;
                double d2 = n2.doubleValue();

                if (d1 < d2)
                    return -1;
                else if (d1 > d2)
                    return 1;
                else
                    return 0;
            }
            // If a value does not match its column class, the two rows compare as equal.
            return 0;
        } // Number
        else if (type == java.util.Date.class)
        {
            if (o1 instanceof Date && o2 instanceof Date)
            {
                Date d1 = (Date)o1;
                long n1 = d1.getTime();
                Date d2 = (Date)o2;
                long n2 = d2.getTime();

                if (n1 < n2)
                    return -1;
                else if (n1 > n2)
                    return 1;
                else
                    return 0;
            }
            return 0;
        }
        else if (type == String.class)
        {
            if (o1 instanceof String && o2 instanceof String)
            {
                String s1 = (String)o1;
                String s2 = (String)o2;
                // The result is folded to -1, 0 or 1. n2sort depends on this, because it swaps
                // only on exactly 1.
                int result = s1.compareToIgnoreCase(s2);

                if (result < 0)
                    return -1;
                else if (result > 0)
                    return 1;
                else
                    return 0;
            }
            return 0;
        } // String
        else if (type == Boolean.class)
        {
            if (o1 instanceof Boolean && o2 instanceof Boolean)
            {
                boolean b1 = (Boolean)o1;
                boolean b2 = (Boolean)o2;

                // false sorts before true.
                if (b1 == b2)
                    return 0;
                else if (b1)  // Define false < true
                    return 1;
                else
                    return -1;
            }
            return 0;
        } // boolean

        // If we don't know the type we'll check the string representation...
        String s1 = o1.toString();
        String s2 = o2.toString();
        int result = s1.compareToIgnoreCase(s2);

        if (result < 0)
            return -1;
        else if (result > 0)
            return 1;
        else
            return 0;
    }

    /**
     * Return a negative integer, zero, or a positive integer as this object
     * is less than, equal to, or greater than the specified object.
     * @param row1 the first row being compared
     * @param row2 the secon row being compared
     * @see java.lang.Comparable
     * @return a negative integer, zero, or a positive integer as the first
     *             object is less than, equal to, or greater than the second
     *             object.
     */
    public int compare (int row1, int row2)
    {
        // A custom comparator also receives the direction, and its result is still negated below
        // when m_Ascending is false.
        int result = m_Comparator == null ? compareRowsByColumn(model, row1,
                                                row2, m_SortedColumn) :
                    m_Comparator.compareRowsByColumn(row1, row2, m_SortedColumn,
                                                             m_Ascending);

        if (result != 0)
            return m_Ascending ? result : -result;

        return 0;
    }

    /**
     * Setup a 1-1 mapping between view and model indices.
     */
    protected void reallocateIndexes()
    {
        // This builds an identity mapping: view row n shows model row n.
        int rowCount = model.getRowCount();
        m_Indexes = new int[rowCount];
        for (int row = 0; row < rowCount; row++)
            m_Indexes[row] = row;
    }

    /**
     * Called whenever the underlying model fires a <code>TableModelEvent</code>.
     * This allows the view to be automatically kept up-to-date when the underlying
     * model changes.
     * @param tme the table model event
     */
    public void tableChanged (TableModelEvent tme)
    {
        int firstRow = tme.getFirstRow();
        // A HEADER_ROW event means the structure changed, so the mapping is reset and any sort is
        // lost.
        boolean refreshAll = firstRow == TableModelEvent.HEADER_ROW;

        if (refreshAll)
            reallocateIndexes();
        else
        {
            int lastRow = tme.getLastRow();
            int type = tme.getType();
            int first = firstRow;
            // The view positions are looked up before the index array changes, so a deleted row
            // can still be found. Rows past the array, such as newly added ones, keep their model
            // number.
            if (firstRow < m_Indexes.length)
                first = convertRowIndexToView(firstRow);
            int last = first;

            if (lastRow != firstRow)
                if (lastRow < m_Indexes.length)
                    last = convertRowIndexToView(lastRow);
                else
                    last = lastRow;

            // This model supports full proxying.
            switch (type)
            {
                // The index updates work on model rows, while first and last are view rows used
                // only for the outgoing event.
                case TableModelEvent.DELETE: deleteIndices(firstRow, lastRow);
                                             break;

                case TableModelEvent.UPDATE: updateIndices(firstRow, lastRow);
                                             break;

                case TableModelEvent.INSERT: insertIndices(firstRow, lastRow);
                                             break;

                // Any other event type resets the mapping to identity.
                default: Debug.warn("Unexpected event type.");
                         reallocateIndexes();
            } // switch

            // The downstream table will flip the min/max to prevent
            // an error.
            tme = new TableModelEvent(this, Math.min(first, last),
                             Math.max(first, last), tme.getColumn(), type);
        }

        // The forwarded event spans only from the lower to the higher of the two converted
        // endpoints, re-sourced to this sorter.
        super.tableChanged(tme);
    }

    /**
     * Called when an updat event occurs in the proxied model.  Only grows the
     * index list when the row after the last one is updated; otherwise an
     * update of a single existing row is ignored and any other update resets
     * the indices.
     * @param firstRow the first updated row
     * @param lastRow the last updated row
     */
    private final void updateIndices (int firstRow, int lastRow)
    {
        // this is annoying.  For speed we'll assume this call is a request
        // for an existing row and return quickly.  But if we encounter the last
        // row add an value to the list.
        if (firstRow == lastRow && firstRow < m_Indexes.length)
            return;

        // This handles an update covering the old last row plus one new row, which means the model
        // grew by one row at the end. For a length of 5 and rows 4..5, the array grows to 6 with
        // slots 4 and 5 mapped to themselves.
        if (firstRow == m_Indexes.length - 1 && lastRow == m_Indexes.length)
        {
            // Allocate a new, bigger array.
            int[] indices = new int[m_Indexes.length + 1];
            System.arraycopy(m_Indexes, 0, indices, 0, m_Indexes.length);

            // get the current index and set the next to the current.
            if (indices.length >= 2)
                indices[indices.length-2] = indices.length-2;
            indices[indices.length-1] = indices.length-1;

            m_Indexes = indices;
        }
        else
            reallocateIndexes();
    }

    /**
     * Called when an insert event occurs in the proxied model.  It will update
     * the index list so the row is correctly ordered in the appropriate location.
     * @param firstRow the row where the insert occurs
     * @param lastRow the row where the last insert occurs
     */
    private final void insertIndices (int firstRow, int lastRow)
    {
        // Swap the order of the from and to if in wrong order
        if (firstRow > lastRow)
        {
            Debug.warn("Indices in wrong order");
            lastRow ^= firstRow;
            firstRow ^= lastRow;
            lastRow ^= firstRow;
        } // if

        int count = lastRow - firstRow + 1;

        int[] newIndexes = new int[m_Indexes.length + count];
        int existing = m_Indexes.length;

        // Start by copying all of the indexes and adding to any elements that
        // will change as a result of the insertions.
        for (int n = 0; n < existing; n++)
        {
            int i = m_Indexes[n];
            // Model rows at or after the insertion point move down by count. Example: {2,0,1} with
            // two rows inserted at 1 becomes {4,0,3}, and then 1 and 2 are appended.
            newIndexes[n] = i + (i >= firstRow ? count : 0);
        } // for

        // Last row edits have a few other special classes.  When the table
        // sorter asks for an index not in the cache it will throw an exception.
        // The last row is always sorted last.
        if (getIgnoreLastModelRow())
        {
            // This presumes the old last slot held the trailing model row. New rows overwrite that
            // slot, and the final slot is set to the new last model row so it stays last in the
            // view. Example: {1,0,2} with a row inserted at 2 becomes {1,0,2,3}.
            for (int n = 0; n < count; n++)
                newIndexes[existing - 1 + n] = firstRow + n;

            newIndexes[newIndexes.length - 1] = newIndexes.length - 1;
        }
        else
            for (int n = 0; n < count; n++)
                newIndexes[existing + n] = firstRow + n;

        m_Indexes = newIndexes;
    }

    /**
     * Called when an delete event occurs in the proxied model.  It will update
     * the index list so all rows are still valid in the list.
     * @param firstRow the first deleted row
     * @param lastRow the last deleted row
     */
    private final void deleteIndices (int firstRow, int lastRow)
    {
        // Make sure they are in a proper order
        if (firstRow > lastRow)
        {
            Debug.warn("Indices in wrong order");
            lastRow ^= firstRow;
            firstRow ^= lastRow;
            lastRow ^= firstRow;
        } // if

        // Knowing the first row isn't the difficult part, everything below the
        // first row must be shifted to the left but in the order they appeared...
        int write = 0;
        // This is used to determine what should be shifted by how much - this
        // will over-shift but shiftover values are discarded later
        int count = lastRow - firstRow + 1;

        // First filter out the indices and shift if needed
        for (int read = 0; read < m_Indexes.length; read++)
        {
            // This compacts in place while keeping view order. Model rows inside the deleted range
            // are dropped, and rows after it move up by count.
            int val = m_Indexes[read];
            if (val < firstRow || val > lastRow)
            {
                m_Indexes[write] = val - (val > lastRow ? count : 0);
                write++;
            }
        } // for

        // This assumes every deleted row was in the mapping. Example: {3,0,4,1,2} with rows 1..2
        // deleted gives {1,0,2}.
        if (m_Indexes.length >= count)
        {
            int[] newIndexes = new int[m_Indexes.length - count];
            System.arraycopy(m_Indexes, 0, newIndexes, 0, newIndexes.length);
            m_Indexes = newIndexes;
        } // if
        else
            m_Indexes = new int[0];
    }

    /** Checks to make sure the model is the correct size compared to the sorter */
    public final void checkModel()
    {
        // Only the length is compared. A mismatch resets the mapping and drops the sort.
        if (m_Indexes.length != model.getRowCount())
        {
            if (Debug.isDebugging())
                Debug.warn("Sorter not informed of a change in model.");

            reallocateIndexes();
        }
    }

    /**
     * Sorts the indices by the current column, leaving ignored model rows in
     * place.
     */
    public void sort (Object sender)
    {
        checkModel();

        // check if ignoring last row
        boolean ignoreLastModelRow = getIgnoreLastModelRow();
        int[] ignoreModelRows = getIgnoreModelRows();

        boolean[] ignoreFlags = null;
        int[] sortRows = null;

        if (m_Indexes.length > 0 && (ignoreModelRows != null ||
                                            ignoreLastModelRow))
        {
            // make sure the local rows aren't added to the table
            int igLen = 0;
            ignoreFlags = new boolean[m_Indexes.length];
            Arrays.fill(ignoreFlags, false);

            // Add an ignoreModelRows
            if (ignoreModelRows != null)
            {
                igLen += ignoreModelRows.length;
                for (int i = 0; i < ignoreModelRows.length; i++)
                {
                    int row = ignoreModelRows[i];

                    if (row >= 0 && row < ignoreFlags.length)
                        ignoreFlags[row] = true;
                }
            }

            // Should we ignore the last model row
            if (ignoreLastModelRow &&
                (ignoreModelRows == null || ignoreModelRows.length == 0 ||
                 Arrays.binarySearch(ignoreModelRows, ignoreFlags.length-1) < 0))
            {
                igLen ++;
                ignoreFlags[ignoreFlags.length-1] = true;
            } // if

            // An array the same length as m_Indexes minus the ignoreModelRows
            // not needing to be sorted
            int sortLen = m_Indexes.length - igLen;

            // only if local rows are being ignored should we prepare a smaller
            // array to be sorted
            if (sortLen > 0)
            {
                sortRows = new int[m_Indexes.length -
                                                igLen];
                int idx = 0;

                // temp array for local indices to be sorted.  the local index
                // must be removed from the sortRows array.
                for (int i = 0; i < m_Indexes.length; i++)
                {
                    int row = m_Indexes[i];
                    // ignoreFlags is indexed by model row here, but by view position when the
                    // results are written back.
                    if (!ignoreFlags[row])
                        sortRows[idx++] = row;
                } // for
            } // if
        } // if

        // If null then no rows are ignored or there are no rows left to sort
        if (sortRows != null)
        {
            // sort the modified array
            shuttlesort(sortRows.clone(), sortRows, 0, sortRows.length);
            int idx = 0;

            // now push the sorted values back
            for (int i = 0; i < m_Indexes.length; i++)
            {
                assert ignoreFlags != null;
                // A pinned model row goes back to the view position equal to its own number. The
                // sorted rows fill the remaining slots in order.
                if (ignoreFlags[i])
                    m_Indexes[i] = i;
                else
                    m_Indexes[i] = sortRows[idx++];
            } // for
        } // if
        else
            shuttlesort(m_Indexes.clone(), m_Indexes, 0, m_Indexes.length);
    }

    /**
     * Performs an n^2 sort on the raw data.
     */
    public void n2sort()
    {
        for (int i = 0; i < getRowCount(); i++)
            for (int j = i+1; j < getRowCount(); j++)
                if (compare(m_Indexes[i], m_Indexes[j]) == 1)
                    swap(i, j);
    }

    /**
     * This is a home-grown implementation which we have not had time to research - it may perform
     * poorly in some circumstances. It requires twice the space of an in-place algorithm and makes
     * NlogN assigments shuttling the values between the two arrays. The number of compare calls is
     * also doubled as it checks for inversions.
     * @param from the source array
     * @param to the destination array
     * @param low the first index to sort
     * @param high the index after the last one to sort
     */
    public void shuttlesort (int from[], int to[], int low, int high)
    {
        // Ranges under two elements are never copied. The caller must therefore pass two arrays
        // with identical contents, which sort does by passing a clone.
        if (high-low < 2)
            return;

        int middle = (low + high) / 2;

        // The roles swap at each level: each half is sorted into from, using to as scratch, and
        // then merged from from into to.
        shuttlesort(to, from, low, middle);
        shuttlesort(to, from, middle, high);

        int p = low;
        int q = middle;

        /* This is an optional short-cut; at each recursive call,
            check to see if the elements in this subset are already
            ordered.  If so, no further comparisons are needed;
            the sub-array can just be copied.  The array must
            be copied rather than assigned otherwise sister calls
            in the recursion might get out of sinc.  When the
            number of elements is three they are partitioned so
            that the first set, [low, mid), has one element and
            and the second, [mid, high), has two. We skip the
            optimisation when the number of elements is three or
            less as the first compare in the normal merge will
            produce the same sequence of steps. This optimisation
            seems to be worthwhile for partially ordered lists but
            some analysis is needed to find out how the performance
            drops to Nlog(N) as the initial order diminishes - it
            may drop very quickly.  */
        if (high-low >= 4 && compare(from[middle-1], from[middle]) <= 0)
        {
            // The left half's last element does not exceed the right half's first, so the range is
            // already ordered and is copied as is.
            for (int i = low; i < high; i++)
                to[i] = from[i];

            return ;
        }

        // A normal merge.

        for (int i = low; i < high; i++)
            if (q >= high || (p < middle && compare(from[p], from[q]) <= 0))
                to[i] = from[p++];
            else
                to[i] = from[q++];
    }

    /**
     * Swaps two rows in the sortable table
     * @param i the row in the table to swap
     * @param j the row in the table to swap
     */
    public final void swap (int i, int j)
    {
        int tmp = m_Indexes[i];
        m_Indexes[i] = m_Indexes[j];
        m_Indexes[j] = tmp;
    }

    /**
     * Returns the value in the table.  If the sorter has not yet been informed
     * of a model change, it will be forced to check the rows.
     * @param aRow the row to retrieve
     * @param aColumn the column to retrieve
     * @return the value of the specified row and column
     */
    public Object getValueAt (int aRow, int aColumn)
    {
        // Rows beyond the mapping go straight to the model. checkModel may reset the mapping, so
        // the bound is tested again.
        if (aRow < m_Indexes.length)
        {
            checkModel();
            if (aRow < m_Indexes.length)
                return model.getValueAt(m_Indexes[aRow], aColumn);
        }

        return model.getValueAt(aRow, aColumn);
    }

    /**
     * Sets a value in the underlying model.  If the sorter has not yet been
     * informed of a model change, it will be forced to check the rows.
     * @param aValue the change in the table
     * @param aRow the row where the change occurs
     * @param aColumn the column where the change occurs
     */
    public void setValueAt (Object aValue, int aRow, int aColumn)
    {
        if (aRow < m_Indexes.length)
        {
            checkModel();
            if (aRow < m_Indexes.length)
            {
                model.setValueAt(aValue, m_Indexes[aRow], aColumn);
                return;
            }
        }

        model.setValueAt(aValue, aRow, aColumn);
    }

    /**
     * Just calls sortByColumn(col, true, null)
     * @param column the view column to sort.  A negative column is ignored.
     */
    public void sortByColumn (int column)
    { sortByColumn(column, true, null); }

    /**
     * Sort the model by column in the specified order.  There is an optional
     * boolean assending that controls which direction the data should be
     * sorted.
     * @param column the view column to sort
     * @param ascending true if the column should be sorted on ascending order
     */
    public void sortByColumn (int column, boolean ascending)
    { sortByColumn(column, ascending, null); }

    /**
     * Sort the model by column in the specified order.  There is an optional
     * boolean assending that controls which direction the data should be
     * sorted.
     * @param column the view column to sort
     * @param ascending true if the column should be sorted on ascending order
     * @param comp the comparator used to sort the items
     */
    public void sortByColumn (int column, boolean ascending,
                              TableSorterComparator comp)
    {
        // Fixes an initial problem of an uncertain column
        if (column < 0)
            return;

        // Provided to keep JTableHeader from raising a TableModelEvent
        // when the comparator is not useful.
        if (comp != null && !comp.isSortable(column))
            return;

        // The column, direction and comparator are stored before sorting, because compare reads
        // them.
        m_Ascending = ascending;
        m_SortedColumn = column;
        m_Comparator = comp;

        sort(this);
        // This calls super to fire a whole-table change from this sorter, bypassing this class's
        // remapping tableChanged.
        super.tableChanged(new TableModelEvent(this));
    }

    /**
     * Converts a list of indices in the local model back to row indices in the
     * underlying model.  Invalid rows are dropped and the result is sorted.
     */
    public int[] convertRowIndicesToModel (int[] viewRows)
    {
        // A null input gives a new empty array, and an empty input is returned as is.
        if (viewRows == null)
            return new int[0];
        else if (viewRows.length == 0)
            return viewRows;

        int[] tmp = new int[viewRows.length];
        int rowCount = getModel().getRowCount();
        int n = 0;
        for (int i = 0; i < viewRows.length; i++)
        {
            int viewIdx = viewRows[i];

            if (viewIdx >= 0 && viewIdx < m_Indexes.length)
            {
                int modelIdx = m_Indexes[viewIdx];

                if (modelIdx >= 0 && modelIdx < rowCount)
                    tmp[n++] = modelIdx;
            } // if
        } // for

        int[] modelRows = new int[n];

        System.arraycopy(tmp, 0, modelRows, 0, n);
        // The result is in ascending model order, so the caller's view order is lost.
        Arrays.sort(modelRows);

        return modelRows;
    }

    /**
     * Converts an index from the sorter to the index from the model (offset)
     * @param viewRowIndex the row index in the sorter
     * @return the index as represented in the model
     */
    public int convertRowIndexToModel (int viewRowIndex)
    {
        // Indices outside the mapping pass through unchanged.
        return viewRowIndex >= 0 && viewRowIndex < m_Indexes.length ?
                             m_Indexes[viewRowIndex] : viewRowIndex;
    }

    /**
     * Converts an index in the proxied model to the index in this model
     * @param index the model row index
     * @return the index as represented in the sorter
     */
    public int convertRowIndexToView (int index)
    {
        // This is a linear scan over the mapping. A model row that is not found is returned
        // unchanged after a warning.
        for (int n = 0; n < m_Indexes.length; n++)
            if (m_Indexes[n] == index)
                return n;

        Debug.warn("Index not found");
        return index;
    }

    /**
     * Converts an array of indexes into values in the underlying model.  These
     * values are converted using the convertRowIndexToModel function.
     *
     * @param rowsInView the list of row indices
     * @return the row indices of the underlying model
     */
    public int[] convertRowIndexesToModel (int[] rowsInView)
    {
        int[] result = new int[rowsInView.length];

        for (int n = 0; n < rowsInView.length; n++)
            result[n] = convertRowIndexToModel(rowsInView[n]);

        return result;
    }

    /**
     * Converts an array of indexes from the model into index in this model.  This
     * uses the convertRowIndexToView function.
     *
     * @param rowsInModel the array of rows in the underlying model
     * @return the rows in this model
     */
    public int[] convertRowIndexesToView (int[] rowsInModel)
    {
        int[] result = new int[rowsInModel.length];

        for (int n = 0; n < rowsInModel.length; n++)
            result[n] = convertRowIndexToView(rowsInModel[n]);

        return result;
    }

    /** Get a copy of the row indices of the sorter.  */
    public int[] getIndices()
    {
        int[] result = new int[m_Indexes.length];
        System.arraycopy(m_Indexes, 0, result, 0, result.length);

        return result;
    }

    /** Sets the rows to new indices.  The gui needs to be updated. */
    public void setIndices (int[] newIndexes)
    {
        // Only the length is checked. The contents are copied into the existing array without
        // validation, and no event is fired.
        if (m_Indexes.length != newIndexes.length)
        {
            Debug.warn("Incorrect number of indexes.  Sorting will be discarded.");
            reallocateIndexes();
            return;
        }

        System.arraycopy(newIndexes, 0, m_Indexes, 0, newIndexes.length);
    }

    /**
     * Swaps the specified references inside the retained index array so as
     * to keep the jtable consistent regarding the contents of a row.
     */
    public void swapRowsInView (int rowA, int rowB)
    {
        if (rowA == rowB)
            return;

        // This only changes the mapping; no table event is fired.
        int swap = m_Indexes[rowA];
        m_Indexes[rowA] = m_Indexes[rowB];
        m_Indexes[rowB] = swap;
    }

    /**
     * Rotates the references in the in-view array.
     * @param from the row to rotate
     */
    public void rotateInView (int from)
    {
        // This moves the last entry to from and shifts the entries in between down by one.
        // Example: {a,b,c,d} with from 1 becomes {a,d,b,c}. There must be at least one row.
        int last = m_Indexes.length - 1;
        int swap = m_Indexes[last];
        
        for (int n = last; n > from; n--)
            m_Indexes[n] = m_Indexes[n-1];

        m_Indexes[from] = swap;
    }
}
