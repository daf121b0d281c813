/*
 * Holds one column of ordered set element strings for a table, with null for an empty cell, and
 * flags cells whose value is not among the valid values. It starts with five empty rows, and
 * deleteRows keeps the count from falling below that. setValueAt grows the list on demand, and
 * setValues overwrites rows without ever shrinking the list. The controller supplies the valid
 * values through setValidValues, and getProblemForCell turns them into warnings.
 */
package valviza.gpromskit.unitspec;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.AbstractValidatingTableModel;

public class OrderedSetTableModel extends AbstractValidatingTableModel
    implements ExtensibleTableModel
{
    /**
     * This is the default number of rows shown
     */
    private static final int MIN_ROWS = 5;
    /**
     * This is the internal representation of the table.
     * Each row of the table will corresponds to one item of the list.
     */
    private final List<String> m_Values;

    /**
     * This is the valid values, used to decide whether a row should be displayed
     * as valid or not.
     */
    private Set<String> m_ValidValues;

    OrderedSetTableModel()
    {
        m_Values = new ArrayList<>();

        for (int idx = 0 ; idx < MIN_ROWS ; idx ++)
            m_Values.add(null);
    }


    public void setValidValues(Set<String> validValues)
    {
        // Set equality is checked, so an unchanged set fires no refresh; the first call always
        // fires.
        if (m_ValidValues == null || !m_ValidValues.equals(validValues))
        {
            m_ValidValues = validValues;

            fireTableDataChanged();
        }
    }

    @Override
    public String getValueAt(int rowIndex, int columnIndex)
    {
        return m_Values.get(rowIndex);
    }


    @Override
    public int getRowCount()
    {
        return m_Values.size();
    }


    @Override
    public int getColumnCount()
    {
        return 1;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return true;
    }


    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        // An empty string is stored as null, so a cleared cell counts as empty rather than as a
        // value to validate.
        if ("".equals(aValue))
            aValue = null;

        String strValue = aValue == null ? null : aValue.toString();

        // Example: with five rows, setting row 7 appends rows 5, 6 and 7, firing an insert for
        // each, before the value is written.
        while (m_Values.size() <= rowIndex)
        {
            m_Values.add(null);
            fireTableRowsInserted(m_Values.size() - 1, m_Values.size() - 1);
        }
        m_Values.set(rowIndex, strValue);
        fireTableCellUpdated(rowIndex, columnIndex);
    }


    void setValues(List<String> values)
    {
        if (m_Values.equals(values))
            return;

        int rowsToBeUpdated = m_Values.size();
        int copy = Math.min(m_Values.size(), values.size());
        int idx = 0;

        //first copy the selection names
        for (; idx < copy; idx++)
            m_Values.set(idx, values.get(idx));

        // Example: six rows and values A, B give A, B followed by four null rows, so the row count
        // stays six.
        for (; idx < m_Values.size(); idx++)
            m_Values.set(idx, null);
        for(; idx < values.size(); idx++)
            m_Values.add(values.get(idx));

        // Only rows that existed before are reported as updated; appended rows are reported as
        // inserted.
        fireTableRowsUpdated(0, rowsToBeUpdated - 1);
        if (m_Values.size() > rowsToBeUpdated)
            fireTableRowsInserted(rowsToBeUpdated, m_Values.size() - 1);
    }

    void deleteRows(int[] rows)
    {
        // Walking from the last index down assumes rows is in ascending order, so removing a
        // higher row never shifts a lower one still to be removed.
        for (int idx = rows.length - 1; idx >= 0; idx--)
        {
            int row = rows[idx];
            // if we are at the min number of rows,
            // and we are deleting an existing row,
            // we need to now add a row first before we delete it
            int size = m_Values.size();
            // Example: with five rows, deleting row 3 first appends a sixth null row and then
            // removes row 3, leaving five.
            if (size <= MIN_ROWS)
            {
                m_Values.add(null);
                fireTableRowsInserted(size, size);
            }
            m_Values.remove(row);
            fireTableRowsDeleted(row, row);
        }
    }



    @Override
    public int getMaxRowCount()
    {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean canInsertRows()
    {
        return true;
    }

    @Override
    public void insertRows(int row, int count)
    {
        // Rows are always appended at the end; the row argument is not used.
        for (int idx = 0; idx < count; idx ++)
            m_Values.add(null);

        fireTableRowsInserted(m_Values.size() - count, m_Values.size() - 1);
    }


    @Override
    public int getMaxColumnCount()
    {
        return 1;
    }


    @Override
    public boolean canInsertColumns()
    {
        return false;
    }


    @Override
    public void insertColumns(int col, int count)
    {
        throw new UnsupportedOperationException();
    }

    protected Problem getProblemForCell(Object value, int row, int column)
    {
        // Before any valid values are set, no cell is flagged.
        if (m_ValidValues == null)
            return null;

        if (value != null && !m_ValidValues.contains(value))
            return Problems.newWarning(ComboValueEditorProblemMessage.INVALID_SELECTION.message);

        // Also reached for empty cells, so with no available elements every empty row gets this
        // warning, while a filled row already got the invalid-selection warning above.
        if (m_ValidValues.isEmpty())
            return Problems.newWarning(ComboValueEditorProblemMessage.NO_AVAILABLE_ELEMENTS.message);

        return null;
    }

}
