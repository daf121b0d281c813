package valviza.util;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Builds a table of strings. Currently only supports building tables one row at a time: the user
 * cannot specify the value of a specific cell after the cell has been added to the table. Table rows
 * must all have the same number of columns.</p>
 *
 * <p>Usage: create a TableBuilder with the required number of columns.</p>
 *
 * <p>Add a row by calling addRow after creating a String[] object of the desired size
 * (which should equal the number of columns in the TableBuilder).</p>
 *
 * <p>You can also add a row one cell at a time, by calling addCell for each cell of the row.
 * After adding the last cell, call endRow(); any cells not added are filled with empty strings.</p>
 *
 * <p>To add a divider row, call {@link #addDividerRow()}. How this looks will depend on the view renderer.
 * </p>
 *
 *
 */
public class TableBuilder
{
    /**
     * The alignment of a column of cells.
     */
    public enum Align
    {
        LEFT, RIGHT
    }

    /**
     * What style (alignment and spacing) a column has.
     */
    private static final class ColumnStyle
    {
        public Align align = Align.LEFT;
        /**
         * Columns without their own style leave one space after their cells.
         */
        public int spaceAfter = 1;
    }

    /**
     * This style is shared by all columns that have no style of their own, so changing it affects
     * all of them, including rows already added.
     */
    private final ColumnStyle m_DefaultColumnStyle = new ColumnStyle();

    /**
     * A null entry means the column uses m_DefaultColumnStyle.
     */
    private final ColumnStyle[] m_ColumnStyles;

    /**
     * The table so far. A row is either a String[] or null if the row is a divider row.
     */
    private List<String[]> m_Cells = new ArrayList<>();

    /**
     * We store the cells of a row here if the row is under construction using addCell.
     */
    private List<String> m_CurrentRow = new ArrayList<>();

    /**
     * Constructor.
     *
     * @param columnCount The number of columns in each row of the table.
     */
    public TableBuilder(int columnCount)
    {
        // Zero columns are allowed; a negative count throws NegativeArraySizeException.
        m_ColumnStyles = new ColumnStyle[columnCount];
    }

    /**
     * Returns the number of rows in the table.
     *
     * @return The number of rows in the table.
     */
    public int getRowCount()
    {
        return m_Cells.size();
    }

    /**
     * Returns the number of columns in the table.
     *
     * @return The number of columns in the table.
     */
    public int getColumnCount()
    {
        return m_ColumnStyles.length;
    }

    /**
     * Returns the value of a cell in the table.
     * <p>
     * Note that you should not call this function if the row index corresponds to a divider row.
     * </p>
     * <p>
     * A divider row can be checked for by getValueAt(rowIndex, 0) == null
     * </p>
     *
     * @param rowIndex The row index of the cell.
     * @param columnIndex The column index of the cell.
     * @return The value of the cell at the row and column corresponding to the indices given.
     */
    public String getValueAt(int rowIndex, int columnIndex)
    {
        String[] row = m_Cells.get(rowIndex);
        // Divider rows are stored as null, so every column of a divider reads as null.
        return row == null ? null : row[columnIndex];
    }

    /**
     * Sets the default alignment and spacing for the table columns.
     *
     * @param align The default column alignment.
     * @param spaceAfter The number of spaces to leave after the cells of each column.
     */
    public void setColumnDefaultStyle(Align align, int spaceAfter)
    {
        m_DefaultColumnStyle.align = align;
        m_DefaultColumnStyle.spaceAfter = spaceAfter;
    }

    /**
     * Sets the alignment and spacing for a particular column in the table. This will override the
     * default column settings setColumnDefaultStyle for that column only.
     *
     * @param columnIndex The data column to change settings for.
     * @param align The default column alignment.
     * @param spaceAfter The number of spaces to leave after the cells of the column.
     */
    public void setColumnStyle(int columnIndex, Align align, int spaceAfter)
    {
        if (align == null)
        {
            throw new NullPointerException();
        }

        ColumnStyle style = new ColumnStyle();
        style.align = align;
        style.spaceAfter = spaceAfter;
        // Each call stores a fresh style object, so columns never share style state.
        m_ColumnStyles[columnIndex] = style;
    }

    /**
     * For the given column, resets the style so that the default column style is used.
     *
     * @param columnIndex The column to null out the style for.
     */
    public void resetColumnStyle(int columnIndex)
    {
        m_ColumnStyles[columnIndex] = null;
    }

    /**
     * Returns the number of spaces to leave after the given column.
     *
     * @param columnIndex Column This method returns the gap for.
     * @return The number of spaces to leave after the given column.
     */
    public int getSpaceAfterColumn(int columnIndex)
    {
        return m_ColumnStyles[columnIndex] != null ? m_ColumnStyles[columnIndex].spaceAfter
                : m_DefaultColumnStyle.spaceAfter;
    }

    /**
     * Returns the alignment used to justify the given column.
     *
     * @param columnIndex The column to return the alignment for.
     * @return The alignment for the given column.
     */
    public Align getColumnAlignment(int columnIndex)
    {
        return m_ColumnStyles[columnIndex] != null ? m_ColumnStyles[columnIndex].align : m_DefaultColumnStyle.align;
    }

    /**
     * Adds a row to the table.
     *
     * @param values An array of the strings need to fill the cells of the row. The length of the array
     * must be the same as the value of getColumnCount(). Null is not an allowed value in <code>values</code>.
     */
    public void addRow(String[] values)
    {
        if (values == null)
        {
            throw new NullPointerException();
        }

        // A row built with addCell must be ended with endRow before a whole row or a divider is
        // added.
        if (!m_CurrentRow.isEmpty())
        {
            throw new IllegalStateException("Previous row not complete");
        }

        if (values.length != getColumnCount())
        {
            throw new IllegalArgumentException("Given " + values.length + " cells in row. Expected " + getColumnCount());
        }
        // The no-null rule is checked only when assertions are enabled. A null in the first column
        // would make the formatter treat the row as a divider.
        assert Arrays.asList(values).indexOf(null) == -1;

        // The array is stored as given, so later changes to it by the caller appear in the table.
        m_Cells.add(values);
    }

    /**
     * Adds a divider row to the table. How this is displayed (if at all) will depend on the view
     * renderer.
     *
     */
    public void addDividerRow()
    {
        if (!m_CurrentRow.isEmpty())
        {
            throw new IllegalStateException("Previous row not complete");
        }

        m_Cells.add(null);
    }

    /**
     * Adds a table cell to the current row. These calls must be followed by a call to endRow at
     * the end of the row.
     *
     * @param cellText The cell value. null is not an allowed value for cellText.
     */
    public void addCell(String cellText)
    {
        if (m_CurrentRow.size() >= getColumnCount())
        {
            assert m_CurrentRow.size() == getColumnCount();
            throw new IllegalStateException("The current row is full.");
        }
        m_CurrentRow.add(cellText);
    }

    /**
     * Ends the row built with {@link #addCell}, filling any missing cells with empty strings.
     */
    public void endRow()
    {
        // Calling endRow with no cells added gives a row of empty strings, not a divider row.
        fillCurrentRow();
        m_Cells.add(m_CurrentRow.toArray(new String[getColumnCount()]));
        // Clearing lets the next addRow or addDividerRow pass its incomplete-row check.
        m_CurrentRow.clear();
    }

    /**
     * Fills the current row so that it is the same length as other rows.
     */
    private void fillCurrentRow()
    {
        int columnCount = getColumnCount();
        while (m_CurrentRow.size() < columnCount)
        {
            m_CurrentRow.add("");
        }
    }

    /**
     * A simple TableBuilder formatter that will convert a table into a pretty text format.
     */
    public static final class TableTextFormatter
    {
        /**
         * The table we want to format.
         */
        private final TableBuilder m_Table;

        /**
         * Widths of each column.
         */
        private final int[] m_ColWidths;

        /**
         * The printer that writes the table.
         */
        private PrintWriter m_Printer;

        /**
         * Constructor.
         *
         * @param builtTable The table that we want to format.
         */
        public TableTextFormatter(TableBuilder builtTable)
        {
            m_Table = builtTable;
            // Widths are measured once, here. Rows added to the table afterwards are printed with
            // these widths.
            m_ColWidths = calculateColumnWidths(builtTable);
        }

        /**
         * Calculates the width to allocate each column.
         *
         * @param table The table to analyse.
         * @return The width of the widest value of each column.
         */
        private static int[] calculateColumnWidths(TableBuilder table)
        {
            int[] result = new int[table.getColumnCount()];
            for (int c = 0, cols = table.getColumnCount(); c < cols; c++)
            {
                result[c] = findMaxColumnWidth(table, c);
            }
            return result;
        }

        /**
         * Finds the width to allocate the given column.
         *
         * @param table The table to look at to find the width of the given column.
         * @param columnIndex The column to find the width of.
         * @return The width of the widest value in the given column.
         */
        private static int findMaxColumnWidth(TableBuilder table, int columnIndex)
        {
            // A column holding only dividers or empty strings has width 0.
            int widest = 0;

            for (int r = 0, rows = table.getRowCount(); r < rows; r++)
            {
                String value = table.getValueAt(r, columnIndex);
                if (value != null)
                {
                    widest = Math.max(widest, value.length());
                }
            }

            return widest;
        }

        /**
         * Converts the table to pretty text format and writes to the given writer.
         *
         * @param writer The writer to write the text to.
         */
        public void print(Writer writer)
        {
            // PrintWriter does not throw IOExceptions from the writer; failures show only through
            // checkError. The printer is held in a field during the call, so one formatter must
            // not print from two threads at once.
            m_Printer = new PrintWriter(writer);
            printTable();
            m_Printer = null;
        }

        /**
         * Writes the table to a PrintWriter using a pretty text format.
         */
        private void printTable()
        {
            int rowCount = m_Table.getRowCount();
            for (int r = 0; r < rowCount; r++)
            {
                if (isDividerRow(r))
                {
                    printDividerRow(r);
                }
                else
                {
                    printRow(r);
                }
                // println ends each line with the platform line separator, not always '\n'.
                m_Printer.println();
            }
        }

        /**
         * Returns whether a row is a divider row, i.e. whether the value in its first column is null.
         *
         * @param row The index of the table row to query.
         * @return Whether the given row is a divider row.
         */
        private boolean isDividerRow(int row)
        {
            // In a table with no columns, no row counts as a divider and every row prints as an
            // empty line.
            return m_Table.getColumnCount() > 0 && m_Table.getValueAt(row, 0) == null;
        }

        /**
         * Prints the given divider row.
         *
         * @param row The index of the table row to print.
         */
        private void printDividerRow(int row)
        {
            // The divider spans the entire width of the table, including the
            // spaces between columns.
            int tableWidth = ArrayUtilities.sum(m_ColWidths);
            // The space after the last column is excluded, to match printRow. For example, widths
            // {5,3,8} with spaces {1,2} after the first two columns give 16 + 3 = 19 dashes.
            int columnsMinusOne = m_Table.getColumnCount() - 1;
            for (int c = 0; c < columnsMinusOne; c++)
            {
                tableWidth += m_Table.getSpaceAfterColumn(c);
            }
            for (int i = 0; i < tableWidth; i++)
            {
                m_Printer.append('-');
            }
        }

        /**
         * Prints the given row.
         *
         * @param row The index of the table row to print.
         */
        private void printRow(int row)
        {
            for (int c = 0, columnCount = m_Table.getColumnCount(); c < columnCount; c++)
            {
                printCell(row, c);
                // No spacing is written after the last column.
                if (c != columnCount - 1)
                {
                    printSpaceAfterColumn(c);
                }
            }
        }

        /**
         * Writes the cell at location <code>(row, column)</code> to the printer. This takes
         * care of applying the correct justification to the text and padding it with spaces.
         *
         * @param row The row of the cell to print.
         * @param column The column of the cell to print.
         */
        private void printCell(int row, int column)
        {
            String value = m_Table.getValueAt(row, column);
            // The pad is never negative, because each width is the maximum over all rows measured.
            // For example, a width of 6 with "abc" gives "abc   " when left-aligned and "   abc"
            // otherwise.
            String pad = StringUtils.getSpaces(m_ColWidths[column] - value.length());
            // Any alignment other than LEFT is printed right-aligned.
            if (m_Table.getColumnAlignment(column) == TableBuilder.Align.LEFT)
            {
                m_Printer.append(value).append(pad);
            }
            else
            {
                m_Printer.append(pad).append(value);
            }
        }

        /**
         * Writes the spaces between a column and the next.
         *
         * @param column The index of the column after which we will write the padding spaces.
         */
        private void printSpaceAfterColumn(int column)
        {
            m_Printer.append(StringUtils.getSpaces(m_Table.getSpaceAfterColumn(column)));
        }

    }

}
