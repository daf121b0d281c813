/*
 * Sorts table rows so that the MIA column is ordered by display label rather than by raw path
 * text, while every other column falls back to TableSorter's default comparison. Labels come from
 * a MiaLabelProvider and are compared with a case-sensitive alphanumeric comparator.
 */
package valviza.gpromskit.views.mia;

import javax.swing.table.TableModel;

import valviza.gpromskit.unitspec.MiaLabelProvider;
import valviza.util.comparators.AlphaNumericComparator;
import valviza.util.gui.TableSorter;
import valviza.util.gui.TableSorterComparator;

public class MiaTableSorterComparator implements TableSorterComparator
{
    /**
     * Supplies the cell values for both rows being compared.
     */
    private final TableModel m_TableModel;
    private final int m_MiaColumnIndex;
    private final MiaLabelProvider m_MiaLabelProvider;

    /**
     * Convenience form that assumes the MIAs are in column 0.
     */
    public MiaTableSorterComparator(TableModel tableModel,
                                    MiaLabelProvider miaLabelProvider)
    {
        this(tableModel, 0, miaLabelProvider);
    }
    /**
     * Constructor
     * 
     * @param tableModel The model that is used to get the values for compairison
     * @param miaColumnIndex The index of the column containing the MIAs
     * @param miaLabelProvider The label provider to the contained MIAs
     */
    public MiaTableSorterComparator(TableModel tableModel,
                                    int miaColumnIndex,
                                    MiaLabelProvider miaLabelProvider)
    {
        m_TableModel = tableModel;
        m_MiaColumnIndex = miaColumnIndex;
        m_MiaLabelProvider = miaLabelProvider;
    }

    /* (non-Javadoc)
     * @see valviza.util.gui.TableSorterComparator#isSortable(int)
     */
    @Override
    public boolean isSortable(int col)
    {
        // Every column may be sorted, whether or not it holds MIAs.
        return true;
    }

    /* (non-Javadoc)
     * @see valviza.util.gui.TableSorterComparator#compareRowsByColumn(int, int, int, boolean)
     */
    @Override
    public int compareRowsByColumn(int row1,
                                   int row2,
                                   int column,
                                   boolean ascending)
    {
        // Only the configured MIA column gets label-based ordering.
        if (column == m_MiaColumnIndex)
        {
            Object valueAtRowIdx1 = m_TableModel.getValueAt(row1,
                                                            column);
            Object valueAtRowIdx2 = m_TableModel.getValueAt(row2,
                                                            column);

            String mia1 = getStringRepresentation(valueAtRowIdx1);
            String mia2 = getStringRepresentation(valueAtRowIdx2);
            // Comparing labels rather than paths makes the order match what the user sees in the
            // table.
            return AlphaNumericComparator.CASE_MATTERS.compare(mia1, mia2);
        }
        return TableSorter.compareRowsByColumn(m_TableModel,
                                               row1,
                                               row2,
                                               column);
    }

    private String getStringRepresentation(Object miaColumnValue)
    {
        // A null cell becomes a null path; what the label provider returns for null depends on the
        // provider.
        String path = miaColumnValue == null ? null : miaColumnValue.toString();
        return m_MiaLabelProvider.getLabelFor(path);
    }
}
