/* Stand-in for the unserved library class com.valviza.swing.passivetable.PassiveTable:
 * a sorted list of items shown in a read-only Swing table, driven by a controller. */
package com.valviza.swing.passivetable;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * A list of items shown one a row in a JTableForPassiveView, the cells given by a
 * {@link ColumnInfo}. The table does not change the items: it keeps them sorted by a column
 * (header clicks sort, again reversing), and reports selection changes and edit requests
 * (double click, Enter) to its listeners.
 *
 * @param <T> the item type
 */
public class PassiveTable<T>
{
    private final JTableForPassiveView m_Table;
    private final Class<?>[] m_ColumnClasses;
    private final ColumnInfo<T> m_ColumnInfo;
    private final List<T> m_Items = new ArrayList<T>();
    private final List<PassiveTableListener> m_Listeners = new CopyOnWriteArrayList<PassiveTableListener>();
    private final Model m_Model = new Model();

    private int m_SortColumn = -1;
    private boolean m_Ascending = true;
    /** Set while the selection is changed by this class, so listeners hear of user changes only. */
    private boolean m_Updating = false;

    PassiveTable(JTableForPassiveView table, Class<?>[] columnClasses, ColumnInfo<T> columnInfo)
    {
        m_Table = table;
        m_ColumnClasses = columnClasses.clone();
        m_ColumnInfo = columnInfo;
        m_Table.setModel(m_Model);
        m_Table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                if (!e.getValueIsAdjusting() && !m_Updating)
                    fireSelectionChanged();
            }
        });
        m_Table.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1
                        && m_Table.rowAtPoint(e.getPoint()) >= 0)
                    fireOnEdit();
            }
        });
        m_Table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                "passiveTableEdit");
        m_Table.getActionMap().put("passiveTableEdit", new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                if (m_Table.getSelectedRowCount() > 0)
                    fireOnEdit();
            }
        });
        if (m_Table.getTableHeader() != null)
        {
            m_Table.getTableHeader().addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    int viewColumn = m_Table.getTableHeader().columnAtPoint(e.getPoint());
                    if (viewColumn < 0 || e.getButton() != MouseEvent.BUTTON1)
                        return;
                    int column = m_Table.convertColumnIndexToModel(viewColumn);
                    if (column == m_SortColumn)
                    {
                        m_Ascending = !m_Ascending;
                        resort();
                    }
                    else
                    {
                        sort(column);
                    }
                }
            });
        }
    }

    public void addListener(PassiveTableListener listener)
    {
        m_Listeners.add(listener);
    }

    public void removeListener(PassiveTableListener listener)
    {
        m_Listeners.remove(listener);
    }

    /**
     * Adds items (kept in the sort order).
     */
    public void add(List<T> items)
    {
        List<T> selected = getSelected();
        m_Items.addAll(items);
        sortItems();
        refresh(selected);
    }

    /**
     * Removes every item equal to one of <code>items</code>.
     */
    public void deleteAllMatchingItems(Set<T> items)
    {
        List<T> selected = getSelected();
        m_Items.removeAll(items);
        selected.removeAll(items);
        refresh(selected);
        fireSelectionChanged();
    }

    /**
     * @return the selected items, in row order
     */
    public List<T> getSelected()
    {
        List<T> result = new ArrayList<T>();
        for (int viewRow : m_Table.getSelectedRows())
        {
            int row = m_Table.convertRowIndexToModel(viewRow);
            if (row >= 0 && row < m_Items.size())
                result.add(m_Items.get(row));
        }
        return result;
    }

    /**
     * Selects the rows showing <code>items</code>.
     */
    public void select(Set<T> items)
    {
        List<Integer> rows = new ArrayList<Integer>();
        for (int i = 0; i < m_Items.size(); i++)
        {
            if (items.contains(m_Items.get(i)))
                rows.add(i);
        }
        setSelectedRows(rows);
        fireSelectionChanged();
    }

    /**
     * Selects rows by index.
     */
    public void selectRows(Set<Integer> rows)
    {
        List<Integer> valid = new ArrayList<Integer>();
        for (Integer row : rows)
        {
            if (row != null && row >= 0 && row < m_Items.size())
                valid.add(row);
        }
        Collections.sort(valid);
        setSelectedRows(valid);
        fireSelectionChanged();
    }

    /**
     * Sorts ascending by <code>column</code>.
     */
    public void sort(int column)
    {
        m_SortColumn = column;
        m_Ascending = true;
        resort();
    }

    /**
     * Sorts the items again by the current column, e.g. after their values changed.
     */
    public void resort()
    {
        List<T> selected = getSelected();
        sortItems();
        refresh(selected);
    }

    /**
     * Redraws the rows from the items' current values.
     */
    public void updateView()
    {
        m_Model.fireTableRowsUpdated(0, Math.max(0, m_Items.size() - 1));
        m_Table.repaint();
    }

    private void sortItems()
    {
        if (m_SortColumn < 0 || m_SortColumn >= m_ColumnInfo.getColumnCount())
            return;
        final Comparator<Object> primary = comparatorFor(m_SortColumn);
        final Integer secondaryColumn = m_ColumnInfo.getSecondarySortColumn();
        final Comparator<Object> secondary = secondaryColumn == null ? null : comparatorFor(secondaryColumn);
        final int sign = m_Ascending ? 1 : -1;
        Collections.sort(m_Items, new Comparator<T>()
        {
            public int compare(T a, T b)
            {
                int result = primary.compare(m_ColumnInfo.getValueForColumn(m_SortColumn, a),
                        m_ColumnInfo.getValueForColumn(m_SortColumn, b)) * sign;
                if (result == 0 && secondary != null)
                    result = secondary.compare(m_ColumnInfo.getValueForColumn(secondaryColumn, a),
                            m_ColumnInfo.getValueForColumn(secondaryColumn, b));
                return result;
            }
        });
    }

    /** The column's comparator, with null values sorting first. */
    @SuppressWarnings("unchecked")
    private Comparator<Object> comparatorFor(int column)
    {
        final Comparator<Object> comparator = (Comparator<Object>) m_ColumnInfo.getComparatorForColumn(column);
        return new Comparator<Object>()
        {
            public int compare(Object a, Object b)
            {
                if (a == null || b == null)
                    return a == b ? 0 : (a == null ? -1 : 1);
                return comparator.compare(a, b);
            }
        };
    }

    private void refresh(List<T> selected)
    {
        m_Updating = true;
        try
        {
            m_Model.fireTableDataChanged();
            List<Integer> rows = new ArrayList<Integer>();
            for (int i = 0; i < m_Items.size(); i++)
            {
                if (selected.contains(m_Items.get(i)))
                    rows.add(i);
            }
            setSelectedRows(rows);
        }
        finally
        {
            m_Updating = false;
        }
    }

    private void setSelectedRows(List<Integer> rows)
    {
        boolean updating = m_Updating;
        m_Updating = true;
        try
        {
            ListSelectionModel selection = m_Table.getSelectionModel();
            selection.setValueIsAdjusting(true);
            selection.clearSelection();
            for (int row : rows)
            {
                int viewRow = m_Table.convertRowIndexToView(row);
                if (viewRow >= 0)
                    selection.addSelectionInterval(viewRow, viewRow);
            }
            selection.setValueIsAdjusting(false);
            if (!rows.isEmpty())
                m_Table.scrollRectToVisible(m_Table.getCellRect(m_Table.convertRowIndexToView(rows.get(0)), 0, true));
        }
        finally
        {
            m_Updating = updating;
        }
    }

    private void fireSelectionChanged()
    {
        for (PassiveTableListener listener : m_Listeners)
            listener.selectionChanged();
    }

    private void fireOnEdit()
    {
        for (PassiveTableListener listener : m_Listeners)
            listener.onEdit();
    }

    /** The table model over the items. */
    private class Model extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;

        public int getRowCount()
        {
            return m_Items.size();
        }

        public int getColumnCount()
        {
            return m_ColumnInfo.getColumnCount();
        }

        @Override
        public String getColumnName(int column)
        {
            List<String> names = m_ColumnInfo.getColumnNames();
            return column < names.size() ? names.get(column) : "";
        }

        @Override
        public Class<?> getColumnClass(int column)
        {
            return column < m_ColumnClasses.length ? m_ColumnClasses[column] : Object.class;
        }

        public Object getValueAt(int row, int column)
        {
            return m_ColumnInfo.getValueForColumn(column, m_Items.get(row));
        }
    }
}
