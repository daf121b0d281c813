package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import valviza.commonkit.completion.CompletionQuery;

/**
 * Specialized grid with its own cell editor and cell renderer.
 */
@SuppressWarnings("serial")
public class DistributedGrid extends PSEGrid {
    private TableModelListener m_Listener;
    /**
     * Empty defaults mean the renderer never receives null before the first validation.
     */
    private int[][] m_InvalidCells = new int[0][];
    private List<DistributedPmaProblem> m_Problems = ImmutableList.of();
    private DistributedGridCellRenderer m_CellRenderer = new DistributedGridCellRenderer();
    private TableCellEditor m_CellEditor;

    /**
     * Creates the distributed grid.
     *
     * @param model The model of the grid.
     * @param completionQuery Query used internally to manage text completion.
     */
    public DistributedGrid(DistributedGridModel model, CompletionQuery completionQuery) {
        super(model);
        m_CellEditor = new DistributedGridTextFieldCellEditor(model, completionQuery);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        // The same editor instance serves every cell.
        return m_CellEditor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        // A single renderer instance is reconfigured for each cell. It wraps the default
        // renderer's prepared component and receives the current model, invalid cells and
        // problems.
        TableCellRenderer cellRenderer = super.getCellRenderer(row, column);
        Component component = super.prepareRenderer(cellRenderer, row, column);
        m_CellRenderer.setComponent(component);
        m_CellRenderer.setModel((DistributedGridModel)getModel());
        m_CellRenderer.setInvalidCells(m_InvalidCells);
        m_CellRenderer.setProblems(m_Problems);

        return m_CellRenderer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);

        // Only UPDATE events resize the scroll pane and reach the extra listener; inserts and
        // deletes do not.
        if (e.getType() == TableModelEvent.UPDATE) {
            updateScrollPaneSize();

            if (m_Listener != null) {
                m_Listener.tableChanged(e);
            }
        }
    }

    /**
     * Sets the new list of invalid cells in the grid.
     *
     * @param invalidCells The new list of invalid cells in the grid.
     */
    public void setInvalidCells(int[][] invalidCells) {
        // Does not repaint; set this before setProblems, which does.
        m_InvalidCells = invalidCells;
    }

    /**
     * Sets the list of problems.
     *
     * @param problems Problem list.
     */
    public void setProblems(List<DistributedPmaProblem> problems) {
        m_Problems = problems;
        repaint();
    }

    /**
     * Clears the list of problems and invalid cells.
     */
    public void clearProblems() {
        // Does not repaint.
        m_Problems = Lists.newArrayList();
        m_InvalidCells = new int[0][0];
    }

    /**
     * Sets the cell renderer for this grid.
     *
     * @param renderer The cell renderer.
     */
    public void setCellRenderer(DistributedGridCellRenderer renderer) {
        m_CellRenderer = Preconditions.checkNotNull(renderer);
    }

    /**
     * Sets the cell editor for this grid.
     *
     * @param editor The cell editor.
     */
    public void setGridCellEditor(TableCellEditor editor) {
        m_CellEditor = Preconditions.checkNotNull(editor);
    }

    /**
     * Defines an additional listener on the table change.
     *
     * @param listener An additional listener on the table change.
     */
    public void setListener(TableModelListener listener) {
        // Only one listener is kept: a new call replaces the previous one, and null stops
        // forwarding.
        m_Listener = listener;
    }
}
