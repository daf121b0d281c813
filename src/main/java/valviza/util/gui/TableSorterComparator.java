package valviza.util.gui;

/**
 * Allows the TableSorter to use a custom comparison of rows.
 */
public interface TableSorterComparator
{
    /**
     * Returns true if the specified column is sortable.
     * @param column the view column to sort
     * @return true if the sorting of the column is valid
     */
    public boolean isSortable (int column);

    /**
     * Return a negative integer, zero, or a positive integer as this object
     * is less than, equal to, or greater than the specified object.
     * @param row1 the first row being compared
     * @param row2 the secon row being compared
     * @param column the column to compare
     * @param ascend true if the comparison should be in order (not inverted)
     * @see java.lang.Comparable
     * @return a negative integer, zero, or a positive integer as the first
     *             object is less than, equal to, or greater than the second
     *             object.
     */
    public int compareRowsByColumn (int row1, int row2, int column,
                                    boolean ascend);
}
