/*
 * Pairs a table with a separate tree built over the same PSETreeTableModel, the tree being meant
 * to sit in the scroll pane's row header. The table shows its data through a
 * PSETreeTableModelAdapter, which takes its rows from the tree, so the two must share a model and
 * a row height. setTreeTableModel updates both together, and the overridden setRowHeight copies
 * every height change to the tree once the tree exists. packColumns sizes each column to its
 * header and cell contents, and a copy action is created on demand.
 */
package valviza.commonkit.views;

import com.valviza.swing.table.PSETable;
import com.valviza.swing.table.SimpleTableCopyAction;
import com.valviza.swing.tree.PSETree;

import java.awt.Component;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table showing the columns of a {@link PSETreeTableModel} for the rows of a separate tree. The
 * tree (see {@link #getTree()}) is meant to be shown as the row header of the table's scroll
 * pane, so it stays in view while the table scrolls sideways. Tree and table share their row
 * height, so each table row lines up with its tree node.
 */
public class PSETreeHeaderTable extends PSETable
{
    /** Shows the nodes of the model; each of its rows is a row of the table. */
    private final PSETree m_Tree;

    /** Created on first request. */
    private SimpleTableCopyAction m_CopyAction;

    public PSETreeHeaderTable(PSETreeTableModel model)
    {
        super();
        // The tree must exist before setTreeTableModel, which sets its model and hands it to the
        // adapter.
        m_Tree = new PSETree(model);
        setTreeTableModel(model);
        // Goes through the overridden setRowHeight, so the tree gets the same height.
        setRowHeight(getRowHeight() < 1 ? 16 : getRowHeight());
    }

    /**
     * Shows a new model in both the tree and the table.
     */
    public void setTreeTableModel(PSETreeTableModel model)
    {
        // The tree gets the model first, and a new adapter is then built over the tree so the
        // table rows follow the tree rows.
        m_Tree.setModel(model);
        setModel(new PSETreeTableModelAdapter(model, m_Tree));
    }

    /**
     * @return the tree showing the row headers
     */
    public PSETree getTree()
    {
        return m_Tree;
    }

    /**
     * @return the action copying the selected cells of the table
     */
    public SimpleTableCopyAction getCopyAction()
    {
        // The copy action is built lazily on first request, then the same instance is returned.
        if (m_CopyAction == null)
        {
            m_CopyAction = new SimpleTableCopyAction(this);
        }
        return m_CopyAction;
    }

    /**
     * The tree's rows must stay the same height as the table's, or they would not line up.
     */
    @Override
    public void setRowHeight(int rowHeight)
    {
        // The table height is set first; the tree then copies getRowHeight() instead of the
        // argument, so both always end up with the same value.
        super.setRowHeight(rowHeight);
        // Called by JTable's constructor before the tree exists.
        if (m_Tree != null && m_Tree.getRowHeight() != getRowHeight())
        {
            // Copying only when the heights differ avoids resetting the tree with its own height.
            m_Tree.setRowHeight(getRowHeight());
        }
    }

    /**
     * Sets the width of every column to fit its header and all its cells, plus the margin on
     * either side.
     * @param margin the space in pixels left on each side of the widest content
     */
    public void packColumns(int margin)
    {
        for (int column = 0; column < getColumnCount(); column++)
        {
            TableColumn tableColumn = getColumnModel().getColumn(column);

            // The column's own header renderer is used if it has one, otherwise the table header's
            // default renderer. With neither, the width starts at 0.
            TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer();
            if (headerRenderer == null && getTableHeader() != null)
            {
                headerRenderer = getTableHeader().getDefaultRenderer();
            }
            int width = 0;
            if (headerRenderer != null)
            {
                // Row -1 is passed because this is the header cell, not a data cell.
                Component comp = headerRenderer.getTableCellRendererComponent(
                    this, tableColumn.getHeaderValue(), false, false, -1, column);
                width = comp.getPreferredSize().width;
            }

            for (int row = 0; row < getRowCount(); row++)
            {
                // prepareRenderer sets up the renderer with the real cell value, so the measured
                // width matches the painted width. Every cell in every row is rendered, so the
                // cost grows with rows times columns.
                Component comp = prepareRenderer(getCellRenderer(row, column), row, column);
                width = Math.max(width, comp.getPreferredSize().width);
            }

            // For example, the widest content at 80 pixels with margin 4 gives a width of 88.
            width += 2 * margin;
            // Both the preferred and the current width are set, so the column takes the new width
            // now and keeps it as its preference.
            tableColumn.setPreferredWidth(width);
            tableColumn.setWidth(width);
        }
    }
}
