/* Stand-in for the unserved library class com.valviza.swing.table.PSESortableTable:
 * a PSETable over a TableSorter, sorted by clicking the column headers. */
package com.valviza.swing.table;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import valviza.util.gui.TableSorter;
import valviza.util.gui.TableSorterComparator;

/**
 * A PSETable whose model is a {@link TableSorter}; a model that is not one is wrapped in one.
 * Clicking a column header sorts by that column (again: the other way round); the sorted column
 * shows an arrow. The selected rows are kept across a sort. A {@link TableSorterComparator}
 * can take over the comparisons and veto sorting a column.
 */
public class PSESortableTable extends PSETable
{
    private static final long serialVersionUID = 1L;

    private int m_SortedColumn = -1;
    private boolean m_Ascending = true;
    private TableSorterComparator m_Comparator;

    public PSESortableTable(TableModel model)
    {
        super(model instanceof TableSorter ? model : new TableSorter(model));
        installHeaderSorting();
    }

    @Override
    public TableSorter getModel()
    {
        return (TableSorter) super.getModel();
    }

    @Override
    public void setModel(TableModel model)
    {
        super.setModel(model instanceof TableSorter ? model : new TableSorter(model));
        m_SortedColumn = -1;
    }

    /**
     * @return the model the sorter wraps
     */
    public TableModel getUnsortedModel()
    {
        return getModel().getModel();
    }

    /**
     * @param comparator compares rows (and decides which columns may be sorted); null for the
     *                   sorter's own comparison by column class
     */
    public void setTableSorterComparator(TableSorterComparator comparator)
    {
        m_Comparator = comparator;
    }

    public TableSorterComparator getTableSorterComparator()
    {
        return m_Comparator;
    }

    /**
     * @return the model column last sorted by, or -1
     */
    public int getSortedColumnIndex()
    {
        return m_SortedColumn;
    }

    public boolean isSortedColumnAscending()
    {
        return m_Ascending;
    }

    /**
     * Sorts by a model column, keeping the selected rows selected.
     */
    public void sortColumn(int column, boolean ascending)
    {
        if (column < 0 || column >= getModel().getColumnCount())
            return;
        if (m_Comparator != null && !m_Comparator.isSortable(column))
            return;
        if (!commitCellEditing(this, true))
            return;
        TableSorter sorter = getModel();
        int[] selected = sorter.convertRowIndexesToModel(getSelectedRows());
        int[] selectedColumns = getSelectedColumns();
        m_SortedColumn = column;
        m_Ascending = ascending;
        sorter.sortByColumn(column, ascending, m_Comparator);
        if (selected.length > 0)
        {
            int[] rows = sorter.convertRowIndexesToView(selected);
            setSelectionRows(rows);
            if (selectedColumns.length > 0 && getColumnSelectionAllowed())
                getColumnModel().getSelectionModel().setSelectionInterval(selectedColumns[0],
                        selectedColumns[selectedColumns.length - 1]);
        }
        if (getTableHeader() != null)
            getTableHeader().repaint();
    }

    /**
     * Converts a view row to a row of the unsorted model, through the TableSorter.
     */
    public int convertRowIndexToModelNotJava6(int viewRow)
    {
        return getModel().convertRowIndexToModel(viewRow);
    }

    private void installHeaderSorting()
    {
        final JTableHeader header = getTableHeader();
        if (header == null)
            return;
        header.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getButton() != MouseEvent.BUTTON1 || e.getClickCount() != 1)
                    return;
                int viewColumn = header.columnAtPoint(e.getPoint());
                if (viewColumn < 0 || header.getResizingColumn() != null)
                    return;
                int column = convertColumnIndexToModel(viewColumn);
                boolean ascending = column == m_SortedColumn ? !m_Ascending : true;
                sortColumn(column, ascending);
            }
        });
        final TableCellRenderer headerRenderer = header.getDefaultRenderer();
        header.setDefaultRenderer(new TableCellRenderer()
        {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column)
            {
                Component c = headerRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                        row, column);
                if (c instanceof JLabel)
                {
                    JLabel label = (JLabel) c;
                    Icon icon = null;
                    if (column >= 0 && convertColumnIndexToModel(column) == m_SortedColumn)
                        icon = UIManager.getIcon(m_Ascending ? "Table.ascendingSortIcon" : "Table.descendingSortIcon");
                    label.setIcon(icon);
                    label.setHorizontalTextPosition(JLabel.LEADING);
                }
                return c;
            }
        });
    }
}
