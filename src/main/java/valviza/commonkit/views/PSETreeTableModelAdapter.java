/*
 * Adapts a PSETreeTableModel to a Swing table model by mapping each table row to the node in the
 * tree row with the same index. Columns, names, classes, values and editing are passed to the tree
 * table model for that node. Three listeners keep the table in step: tree expansion refreshes the
 * table at once, tree model changes refresh it later on the event queue once the tree has updated
 * its rows, and data-only updates repaint the existing rows without dropping the selection.
 */
package valviza.commonkit.views;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Presents a {@link PSETreeTableModel} as a table model. The rows are the rows the tree currently
 * shows, so they change as nodes are expanded and collapsed; the columns are those of the tree
 * table model.
 */
public class PSETreeTableModelAdapter extends AbstractTableModel
{
    /**
     * The model supplies the columns and cell values, while the tree supplies which node sits in
     * each row.
     */
    private final PSETreeTableModel m_TreeTableModel;
    private final JTree m_Tree;

    /**
     * @param treeTableModel the model supplying columns and cell values
     * @param tree the tree showing the nodes of the model, which supplies the rows
     */
    public PSETreeTableModelAdapter(PSETreeTableModel treeTableModel, JTree tree)
    {
        m_TreeTableModel = treeTableModel;
        m_Tree = tree;

        // Expanding or collapsing a node adds or removes rows.
        m_Tree.addTreeExpansionListener(new TreeExpansionListener()
        {
            public void treeExpanded(TreeExpansionEvent event)
            {
                // Expanding a node inserts rows and shifts those below it, so the whole table is
                // refreshed.
                fireTableDataChanged();
            }

            public void treeCollapsed(TreeExpansionEvent event)
            {
                // Collapsing removes rows, so again the whole table is refreshed rather than a row
                // range.
                fireTableDataChanged();
            }
        });

        // The tree updates its rows on the same events, possibly after this listener, so the
        // table is told later, once the tree is up to date.
        m_TreeTableModel.addTreeModelListener(new TreeModelListener()
        {
            public void treeNodesChanged(TreeModelEvent e)
            {
                delayedFireTableDataChanged();
            }

            public void treeNodesInserted(TreeModelEvent e)
            {
                delayedFireTableDataChanged();
            }

            public void treeNodesRemoved(TreeModelEvent e)
            {
                delayedFireTableDataChanged();
            }

            public void treeStructureChanged(TreeModelEvent e)
            {
                delayedFireTableDataChanged();
            }
        });

        // New values in the existing rows: the rows stay, so the selection is kept.
        m_TreeTableModel.addPSETreeTableModelListener(new PSETreeTableModelListener()
        {
            public void tableDataUpdated()
            {
                // The row count is taken when the event arrives, that is, the rows the tree shows
                // now. For example, 5 rows fire updates for rows 0 to 4.
                int rowCount = getRowCount();
                // An empty table fires nothing, which avoids the range 0 to -1.
                if (rowCount > 0)
                {
                    fireTableRowsUpdated(0, rowCount - 1);
                }
            }
        });
    }

    @Override
    public int getColumnCount()
    {
        return m_TreeTableModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column)
    {
        return m_TreeTableModel.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        return m_TreeTableModel.getColumnClass(column);
    }

    public int getRowCount()
    {
        // The row count is the number of rows the tree currently shows, so it grows and shrinks as
        // nodes are expanded and collapsed.
        return m_Tree.getRowCount();
    }

    /**
     * @return the tree node shown in the row, or null if there is none
     */
    protected Object nodeForRow(int row)
    {
        // getPathForRow returns null for a row that the tree does not show, such as an
        // out-of-range index.
        TreePath treePath = m_Tree.getPathForRow(row);
        return treePath == null ? null : treePath.getLastPathComponent();
    }

    public Object getValueAt(int row, int column)
    {
        Object node = nodeForRow(row);
        // A row with no node shows null instead of querying the model.
        return node == null ? null : m_TreeTableModel.getValueAt(node, column);
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        Object node = nodeForRow(row);
        // A row with no node is never editable.
        return node != null && m_TreeTableModel.isCellEditable(node, column);
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        Object node = nodeForRow(row);
        if (node != null)
        {
            // A value for a row with no node is dropped silently.
            m_TreeTableModel.setValueAt(value, node, column);
        }
    }

    /**
     * Fires the table change once the events now pending have been processed.
     */
    protected void delayedFireTableDataChanged()
    {
        // invokeLater queues the refresh behind the events already pending, so the tree has
        // updated its rows before the table asks for them. Each model event queues its own
        // refresh.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                fireTableDataChanged();
            }
        });
    }
}
