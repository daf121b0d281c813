/*
 * Presents a spreadsheet-like grid over an ExtensibleTableModel that grows when keyboard
 * navigation or a paste runs past its last row or column. The constructor replaces the standard
 * move-to-next-row and move-to-next-column actions with wrappers. When the selection already
 * reaches the end and the model allows insertion, a wrapper appends one row or column and moves
 * the selection onto it; otherwise it runs the original action. Paste first enlarges the model to
 * fit the clipboard block, then delegates and selects the pasted area. A separate row-header table
 * follows the grid's row count and takes its text, width, alignment and tooltips from a heading
 * provider.
 */
package valviza.gpromskit.unitspec;

import com.valviza.swing.table.PSETable;
import com.valviza.swing.table.SimpleTableCopyAction;
import com.valviza.swing.table.SimpleTablePasteAction;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import valviza.util.Debug;
import valviza.util.Pair;
import valviza.util.gui.ExcelAdapter;

public class PSEGrid extends PSETable
{
	/**
	 * Both actions are created once and reused by every popup menu built in getComponentPopupMenu.
	 */
	protected Action		m_CopyAction = new SimpleTableCopyAction(this);
	protected Action		m_PasteAction = new PasteAction();

	/**
	 * Inner class, so it reads the enclosing grid's model and registers on it as a listener when
	 * constructed.
	 */
	public class RowHeaderModel extends AbstractTableModel implements TableModelListener
	{
		private final DistributionBounds.HeadingProvider m_HeadingProvider;

		public RowHeaderModel(DistributionBounds.HeadingProvider provider)
		{
			m_HeadingProvider = provider;
			getModel().addTableModelListener(this);
		}
		@Override
		public int		getColumnCount()
		{
			return 1;
		}
		@Override
		public int		getRowCount()
		{
			return getModel().getRowCount();
		}
		@Override
		public Object	getValueAt(int row, int col)
		{
			// The column index is ignored because the header has a single column and each heading
			// depends on the row only.
			return m_HeadingProvider.getHeadingAt(row);
		}
		@Override
		public void		tableChanged(TableModelEvent evt)
		{
			// Only insert and delete events are relayed, re-aimed at this model's column 0 with
			// the same row range; cell updates, including whole-table data-changed events, arrive
			// as UPDATE and are dropped.
			if(evt.getType() != TableModelEvent.UPDATE)
			{
				TableModelEvent	ourEvt = new TableModelEvent(this,
						evt.getFirstRow(), evt.getLastRow(), 0, evt.getType());
				fireTableChanged(ourEvt);
			}
		}
		public int getHeaderWidth()
		{
		    return m_HeadingProvider.getHeaderWidth();
		}
		public int getHeaderAlignment()
		{
		    return m_HeadingProvider.getHeaderAlignment();
		}
		public String getToolTipText(int row)
		{
		    return m_HeadingProvider.getHeaderTooltip(row);
		}
	}

	public static class RowHeaderTable extends JTable
	{
        private static final int MIN_AUTO_HEADING_WIDTH = 30;
        private static final int MAX_AUTO_HEADING_WIDTH = 200;
	    
		private final RowHeaderModel m_Model;

		public RowHeaderTable(RowHeaderModel rowHeaderModel)
		{
			super(rowHeaderModel);
			m_Model = rowHeaderModel;
			// The default viewport height is kept and only its width is replaced.
			Dimension		dim = getPreferredScrollableViewportSize();
			int prefWidth = m_Model.getHeaderWidth();
			// a negative width means: size the header to fit its headings
			if(prefWidth < 0)
			{
			    // Auto-sizing starts at 30 pixels, widens to each String heading's preferred width
			    // plus 2, then caps at 200; headings measuring 45 and 120 give 122, one measuring
			    // 250 gives 200, and no String headings leave 30.
			    prefWidth = MIN_AUTO_HEADING_WIDTH;
                for (int i = 0; i < getRowCount(); i++) 
                {
                    TableCellRenderer renderer = getCellRenderer(i, 0);
                    Component comp = renderer.getTableCellRendererComponent(this, getValueAt(i, 0), 
                            false, false, i, 0);
                    if(comp instanceof JLabel) //for RowHeader model, we set renderer to the header renderer instead...
                    {
                        JLabel jText = (JLabel)comp;
                        Object o = getModel().getValueAt(i, 0);
                        if(o instanceof String)
                        {
                            // The text is set from the raw model value so the width measured is
                            // that of the heading string itself.
                            jText.setText((String)o);
                            if(jText.getPreferredSize() != null)
                            { //need a bit of extra. 
                                int w = jText.getPreferredSize().width + 2;
                                if(w > prefWidth)
                                {
                                    prefWidth = w;
                                }
                            }
                        }
                    }
                }
                if(prefWidth > MAX_AUTO_HEADING_WIDTH)
                {
                    prefWidth = MAX_AUTO_HEADING_WIDTH;
                }
			}
			dim.width = prefWidth;
			
			setPreferredScrollableViewportSize(dim);
			// No cell spacing and no focus, so the header column reads as one strip and keyboard
			// focus cannot land in it.
			setIntercellSpacing(new Dimension(0, 0));
			setFocusable(false);
		}
		@Override
		public void			updateUI()
		{
			super.updateUI();
			// Header colours and font are reinstalled on every look-and-feel change so the column
			// keeps looking like a table header.
			LookAndFeel.installColorsAndFont (this, "TableHeader.background",
					"TableHeader.foreground", "TableHeader.font");
		}
		@Override
		public TableCellRenderer getCellRenderer(int row, int col)
		{
			return getTableHeader().getDefaultRenderer();
		}
		@Override
		public Component	prepareRenderer(TableCellRenderer renderer, int row, int col)
		{
			Component	result = super.prepareRenderer(renderer, row, col);
			if(result instanceof JLabel)
			{
				JLabel	comp = (JLabel)result;
				// The header renderer reuses one component for all cells, so alignment and tooltip
				// are set again for each row.
				comp.setHorizontalAlignment(m_Model.getHeaderAlignment());
				comp.setToolTipText(m_Model.getToolTipText(row));
			}
			return result;
		}
	}

	/**
	 * m_Row chooses whether this wrapper grows rows or columns; m_NavAction is the action it
	 * replaces.
	 */
	private class UpdateModelSizeAction extends AbstractAction
	{
		private Action	m_NavAction;
		private boolean	m_Row;

		public UpdateModelSizeAction(boolean row, Action navAction)
		{
			super((String)navAction.getValue(Action.ACTION_COMMAND_KEY));
			m_Row = row;
			m_NavAction = navAction;
		}
		@Override
		public void	actionPerformed(ActionEvent evt)
		{
			ExtensibleTableModel	gridModel = getGridModel();
			boolean					enableInsertion = m_Row ? gridModel.canInsertRows() : gridModel.canInsertColumns();
			if(!enableInsertion)
			{
				m_NavAction.actionPerformed(evt);
				return;
			}
			// grab values from the old selection
			int			sRow = getSelectedRow();
			int			srCount = getSelectedRowCount();
			int			sCol = getSelectedColumn();
			int			scCount = getSelectedColumnCount();
			int			lead = m_Row ? sRow : sCol;
			int			count = m_Row ? srCount : scCount;
			int			extent = m_Row ? getRowCount() : getColumnCount();

			// getSelectedRow gives the lowest selected index, so lead plus count equals extent
			// only when the selection reaches the last line: with 5 rows and rows 3 to 4 selected,
			// 3 + 2 = 5 appends row 5; with no selection, -1 + 0 never matches.
			if((lead + count) == extent)
			{
    			if(isEditing())
				{
					// A running edit is committed before the model changes shape.
					getCellEditor().stopCellEditing();
				}
				// Once the model is at its maximum size, the key neither inserts nor navigates.
				if(m_Row && gridModel.getMaxRowCount() > extent)
				{
					gridModel.insertRows(extent, 1);
					// The selection moves to the new row and keeps its column.
					changeSelection(extent, sCol, false, false);
				}
				else if(!m_Row && gridModel.getMaxColumnCount() > extent)
				{
					gridModel.insertColumns(extent, 1);
					changeSelection(sRow, extent, false, false);
				}
			}
			else
			{
				m_NavAction.actionPerformed(evt);
			}
		}
	}

	public PSEGrid(ExtensibleTableModel model)
	{
		super(model);
		// With auto-resize off, columns keep their widths and the grid scrolls horizontally.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(true);
		// Enter and Tab are bound by Swing to selectNextRowCell and selectNextColumnCell, so these
		// wrappers also cover them.
		wrapAction(true, "selectNextRow");
		wrapAction(true, "selectNextRowExtendSelection");
		wrapAction(true, "selectNextRowChangeLead");
		wrapAction(true, "selectNextRowCell");
		wrapAction(false, "selectNextColumn");
		wrapAction(false, "selectNextColumnExtendSelection");
		wrapAction(false, "selectNextColumnChangeLead");
		wrapAction(false, "selectNextColumnCell");
		
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0), "clearSelected");
		getActionMap().put("clearSelected", new PSETable.ClearSelectedAction(this));

		// The viewport is sized from the initial model.
		updateScrollPaneSize();
	}
	public void				updateScrollPaneSize()
	{
	    // The scroll pane is asked for room to show every cell, so this must be called again
	    // whenever the model grows for the size to follow.
	    setPreferredScrollableViewportSize(getPreferredSize());
	}
	@Override
    protected void configureEnclosingScrollPane()
	{
		// leave the enclosing scroll pane untouched
	}
	@Override
    protected void unconfigureEnclosingScrollPane() 
	{
		// leave the enclosing scroll pane untouched
	}
	private ExtensibleTableModel getGridModel()
	{
		// The cast relies on the model set in the constructor staying an ExtensibleTableModel.
		return (ExtensibleTableModel)getModel();
	}
	private void wrapAction(boolean row, String id)
	{
		// If the look and feel has no action under this id, the default binding stays unwrapped
		// and only a warning is logged.
		Action	navAction = getActionMap().get(id);
		if(navAction == null)
		{
			Debug.warn("No navigation action: id=[" + id + "]");
			Debug.warn("See bug 2008");
			return;
		}
		// Storing the wrapper under the same id makes the existing key bindings invoke it.
		UpdateModelSizeAction wrapped = new UpdateModelSizeAction(row, navAction);
		getActionMap().put(id, wrapped);
	}
	public Component	getHeaderView(DistributionBounds.HeadingProvider gridHeader)
	{
		if(gridHeader == null)
		{
			return null;
		}
		// Each call builds a new header table whose model registers as a fresh listener on the
		// grid model.
		return new RowHeaderTable(new RowHeaderModel(gridHeader));
	}
	@Override
    public JPopupMenu getComponentPopupMenu()
	{
		// A new menu is built on each request; the fill and clear actions are created anew, while
		// copy and paste are the shared fields.
		JPopupMenu	pop = new JPopupMenu();
		pop.add(new JMenuItem(m_CopyAction));
		pop.add(new JMenuItem(m_PasteAction));
		pop.add(new JSeparator());
		pop.add(new JMenuItem(new PSETable.FillSelectionAction(this)));
		pop.add(new JMenuItem(new PSETable.ClearSelectedAction(this)));
		return pop;
	}

	public class PasteAction extends SimpleTablePasteAction
	{
		public PasteAction()
		{
			super(PSEGrid.this);
		}
		@Override
		public void actionPerformed(ActionEvent evt)
		{
			int							anchorRow = PSEGrid.this.getAnchorRow();
			int							anchorColumn = PSEGrid.this.getAnchorColumn();
			if(anchorRow < 0 || anchorColumn < 0)
			{
				return;
			}
			// first is the clipboard row count and second its column count; with the anchor at row
			// 8, 3 clipboard rows and 10 current rows, addRows = 8 + 3 - 10 = 1, so one row is
			// appended at index 10.
			Pair<Integer, Integer>		rowsCols = ExcelAdapter.countRowsAndColumns();
			int							currentRows = PSEGrid.this.getModel().getRowCount();
			int							currentCols = PSEGrid.this.getModel().getColumnCount();
			int							addRows = (anchorRow + rowsCols.first) - currentRows;
			int							addCols = (anchorColumn + rowsCols.second) - currentCols;
			// If growth is needed in a direction the model forbids, the whole paste is abandoned
			// before anything changes.
			if((addRows > 0 && !PSEGrid.this.getGridModel().canInsertRows()) ||
					(addCols > 0 && !PSEGrid.this.getGridModel().canInsertColumns()))
			{
				return;
			}
			if(addRows > 0)
			{
				PSEGrid.this.getGridModel().insertRows(currentRows, addRows);
			}
			if(addCols > 0)
			{
				PSEGrid.this.getGridModel().insertColumns(currentCols, addCols);
			}
			// The selection is collapsed to the anchor so the inherited paste starts there;
			// afterwards it is reset and extended to the far corner, covering rows 8 to 10 in the
			// example above.
			PSEGrid.this.changeSelection(anchorRow, anchorColumn, false, false);
			super.actionPerformed(evt);
			PSEGrid.this.changeSelection(anchorRow, anchorColumn, false, false);
			PSEGrid.this.changeSelection(anchorRow + rowsCols.first - 1, anchorColumn + rowsCols.second - 1, false, true);
		}
	}
}
