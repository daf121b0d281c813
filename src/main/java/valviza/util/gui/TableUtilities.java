package valviza.util.gui;

import com.google.common.base.Preconditions;
import com.google.common.primitives.Doubles;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import valviza.util.CSVWriter;
import valviza.util.FileUtilities;

public final class TableUtilities
{
	/**
	 * Fills the array with its own positions, giving the identity order, e.g. length 3 gives {0,
	 * 1, 2}. A null array is ignored.
	 */
	public static void initIndices (int[] indices)
	{
		if (indices != null)
		{
			for (int i = 0; i < indices.length; i++)
				indices[i] = i;
		}
	}
	
	/**
	 * Retrieve a Double from an Object (as returned by
	 * TableModel.getValueAt())
	 * 
	 * @param value
	 *            Object that should be interpretable as a double
	 * 
	 * @return A Double, or null if value is null or cannot be parsed
	 */
	public static Double doubleObject (Object value)
	{
		// Only a Double is returned as is. Any other Number goes through its text, so Integer 3
		// becomes "3" and then 3.0.
		if (value instanceof Double)
		{
			return (Double)value;
		}
		else if (value != null)
		{
			// Text that cannot be parsed gives null instead of throwing.
			return Doubles.tryParse(value.toString().trim());
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Retrieve a double from an Object (as returned by
	 * TableModel.getValueAt())
	 * 
	 * @param value
	 *            Object that should be interpretable as a double
	 * 
	 * @return A double (can be NaN)
	 * 
	 * @throws NumberFormatException
	 *             if value is null, or is not a Number and its text cannot
	 *             be parsed
	 */
	public static double doubleValue (Object value) throws NumberFormatException
	{
		// Any Number is accepted directly, so Integer 3 gives 3.0 without parsing.
		if (value instanceof Number)
		{
			return ((Number)value).doubleValue();
		}
		else if (value != null)
		{
			String txt = value.toString().trim();
			// Double.parseDouble accepts "NaN" and "Infinity", which is how a NaN result can come
			// back.
			return Double.parseDouble(txt);
		}
		else
		{
			// A null value fails with the same exception type as unparsable text, so callers need
			// only one catch.
			throw new NumberFormatException("null");
		}
	}
	
	/**
	 * Retrieve a boolean from an Object (as returned by
	 * TableModel.getValueAt())
	 * 
	 * @param value
	 *            Object that should be interpretable as a boolean
	 * 
	 * @return A boolean; false if value is null or its text is not "true"
	 */
	public static boolean booleanValue (Object value)
	{
		if (value instanceof Boolean)
		{
			return ((Boolean)value).booleanValue();
		}
		else if (value != null)
		{
			String txt = value.toString().trim();
			// Boolean.parseBoolean ignores case, so " TRUE " gives true, and anything else gives
			// false.
			return Boolean.parseBoolean(txt);
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Converts only when the table's model is a TableSorter and the index is within the model's
	 * row count. Otherwise the index comes back unchanged, so -1 for "no row" passes through.
	 */
	public static int convertRowIndexToModel (JTable table, int rowIdx)
	{
		if (table != null)
		{
			TableModel tm = table.getModel();
			if (rowIdx >= 0 && rowIdx < tm.getRowCount())
			{
				if (tm instanceof TableSorter)
				{
					rowIdx = ((TableSorter)tm).convertRowIndexToModel(rowIdx);
				}
			}
		}
		return rowIdx;
	}
	
	public static int convertRowIndexToView (JTable table, int rowIdx)
	{
		if (table != null)
		{
			TableModel tm = table.getModel();
			if (rowIdx >= 0 && rowIdx < tm.getRowCount())
			{
				if (tm instanceof TableSorter)
				{
					rowIdx = ((TableSorter)tm).convertRowIndexToView(rowIdx);
				}
			}
		}
		return rowIdx;
	}
	
	/**
	 * Unlike the single-index version, no range check is made here. When no conversion applies,
	 * the same array instance is returned.
	 */
	public static int[] convertRowIndexesToModel (JTable table, int[] rows)
	{
		if (table != null)
		{
			TableModel tm = table.getModel();
			if (tm instanceof TableSorter)
			{
				return ((TableSorter)tm).convertRowIndexesToModel(rows);
			}
		}
		return rows;
	}
	
	public static int[] convertRowIndexesToView (JTable table, int[] rows)
	{
		if (table != null)
		{
			TableModel tm = table.getModel();
			if (tm instanceof TableSorter)
			{
				return ((TableSorter)tm).convertRowIndexesToView(rows);
			}
		}
		return rows;
	}
	
	/**
	 * Exposes a ListModel as a one-column table. The table row index is the list index.
	 */
	public static class List2TableModelAdapter extends AbstractList2TableModelAdapter
	{
		public List2TableModelAdapter (ListModel modelToWrap)
		{
			super(modelToWrap);
		}
		
		@Override
		public int getColumnCount ()
		{
			return 1;
		}
		
		@Override
		public Object getValueAt (int rowIndex, int columnIndex)
		{
			if (columnIndex == 0)
				return getListModel().getElementAt(rowIndex);
			else
				throw new IllegalArgumentException("Row out of range");
		}
		
		public Object getListValueAt (int rowIndex)
		{
			return getListModel().getElementAt(rowIndex);
		}
		
		@Override
		public Object getElementAt (int index)
		{
			return getListModel().getElementAt(index);
		}
	}
	
	/**
	 * Lets a ListModel act as a TableModel, and passes its own ListModel calls straight through to
	 * the wrapped list.
	 */
	public static abstract class AbstractList2TableModelAdapter extends AbstractTableModel implements ListModel
	{
		private final ListModel m_List;
		
		/**
		 * Holds the list listener made for each table listener, so the same wrapper can be found
		 * and removed later. Adding one table listener twice replaces its entry, and only the
		 * latest wrapper is then found on removal.
		 */
		private final HashMap<TableModelListener, ListDataListener> m_ListListeners = new HashMap<>();
		
		public AbstractList2TableModelAdapter (ListModel modelToWrap)
		{
			m_List = modelToWrap;
		}
		
		@Override
		public abstract int getColumnCount ();
		
		@Override
		public abstract Object getValueAt (int rowIndex, int columnIndex);
		
		@Override
		public int getRowCount ()
		{
			return m_List.getSize();
		}
		
		@Override
		public void addTableModelListener (final TableModelListener l)
		{
			ListDataListener listListener = new ListDataListener()
			{
				@Override
				public void intervalAdded (ListDataEvent e)
				{
					// List event indices map directly to table first and last rows, because row
					// index equals list index.
					l.tableChanged(new TableModelEvent(AbstractList2TableModelAdapter.this, e.getIndex0(),
							e.getIndex1(), TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
				}
				
				@Override
				public void intervalRemoved (ListDataEvent e)
				{
					l.tableChanged(new TableModelEvent(AbstractList2TableModelAdapter.this, e.getIndex0(),
							e.getIndex1(), TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
				}
				
				@Override
				public void contentsChanged (ListDataEvent e)
				{
					// A list contents change is reported as "all rows changed", so listeners
					// requery every row and the row count.
					l.tableChanged(new TableModelEvent(AbstractList2TableModelAdapter.this));
				}
			};
			m_ListListeners.put(l, listListener);
			m_List.addListDataListener(listListener);
		}
		
		@Override
		public void removeTableModelListener (TableModelListener l)
		{
			// Removes the wrapper created in addTableModelListener, not l itself, because only the
			// wrapper was registered with the list.
			m_List.removeListDataListener(m_ListListeners.remove(l));
		}
		
		// Implement the ListModel interface as well for free...
		
		public ListModel getListModel ()
		{
			return m_List;
		}
		
		@Override
		public abstract Object getElementAt (int index);
		
		@Override
		public int getSize ()
		{
			return getRowCount();
		}
		
		@Override
		public void addListDataListener (ListDataListener l)
		{
			// List listeners are registered on the wrapped list itself, so their events have the
			// wrapped list as source.
			m_List.addListDataListener(l);
		}
		
		@Override
		public void removeListDataListener (ListDataListener l)
		{
			m_List.removeListDataListener(l);
		}
	}
	
	/**
	 * Writes a header row of column names, then one line per model row. Null cells are written as
	 * empty text and other values are trimmed.
	 */
	public static void export (TableModel tm, CSVWriter out) throws IOException
	{
		int noColumns = tm.getColumnCount();
		int noRows = tm.getRowCount();
		for (int col = 0; col != noColumns; ++col)
			out.write(tm.getColumnName(col));
		out.newLine();
		for (int row = 0; row != noRows; ++row)
		{
			for (int col = 0; col != noColumns; ++col)
			{
				Object value = tm.getValueAt(row, col);
				String valueStr = "";
				if (value != null)
				{
					valueStr = value.toString().trim();
				}
				out.write(valueStr);
			}
			out.newLine();
		}
	}
	
	/**
	 * The preamble and postamble are written as whole lines before and after the table. The writer
	 * is closed in the finally block whether or not the export succeeds.
	 */
	public static void export (TableModel tm, File f, String preamble, String postamble) throws IOException
	{
		CSVWriter out = null;
		try
		{
			out = new CSVWriter(new BufferedWriter(new FileWriter(f)));
			if (preamble != null)
				out.println(preamble);
			export(tm, out);
			if (postamble != null)
				out.println(postamble);
		}
		finally
		{
			FileUtilities.close(out);
		}
	}
	
	public static void setColumnPreferredWidths (JTable table, int... defaultColumnWidths)
	{
		// The assert only runs with assertions enabled. The loop below sets only as many columns
		// as both sides have and ignores any extra widths.
		assert defaultColumnWidths.length == table.getColumnCount();
		TableColumnModel columnModel = table.getColumnModel();
		int count = Math.min(columnModel.getColumnCount(), defaultColumnWidths.length);
		for (int i = 0; i < count; i++)
		{
			columnModel.getColumn(i).setPreferredWidth(defaultColumnWidths[i]);
		}
	}
	
	/**
	 * Set the column widths to so the table occupies the full width, and
	 * each column is the same width.
	 * 
	 * @param table
	 *            The table to size
	 */
	public static void sizeColumnsEqually (JTable table)
	{
		int count = table.getColumnCount();
		// With zero or one column there is nothing to share, and sizeFirstColumn would reject the
		// call.
		if (count > 1)
		{
			sizeFirstColumn(table, 1.0 / count);
		}
	}
	
	/**
	 * Set the column widths to so the table occupies the full width, and
	 * the first column is sized to occupy firstColumnRatio of that width.
	 * 
	 * @param table
	 *            The table to size
	 * @param firstColumnRatio
	 *            The proportion of the total width for the first column.
	 */
	public static void sizeFirstColumn (JTable table, double firstColumnRatio)
	{
		Preconditions.checkArgument(table.getColumnCount() > 1);
		Preconditions.checkArgument(0 < firstColumnRatio && firstColumnRatio < 1);
		
		// Widths are set on a 10000 scale. Only their ratio matters once the table's auto-resize
		// mode fits the columns to the available width.
		final int big = 10000;
		
		TableColumnModel cm = table.getColumnModel();
		final int columnCount = cm.getColumnCount();
		
		int firstWidth = (int)(big * firstColumnRatio);
		// Integer division drops the remainder. For example, 3 equal columns give 3333 for the
		// first and (10000 - 3333) / 2 = 3333 for each of the others.
		int subsequentWidth = (big - firstWidth) / (columnCount - 1);
		
		cm.getColumn(0).setPreferredWidth(firstWidth);
		for (int i = 1; i < columnCount; i++)
		{
			cm.getColumn(i).setPreferredWidth(subsequentWidth);
		}
	}
	
	/**
	 * When the user right-clicks a cell that is not selected, makes that
	 * cell the only selected cell, and cancels any cell editing in
	 * progress.
	 * 
	 * @param table
	 *            The table to amend
	 */
	public static void fixRightClickBehaviour (final JTable table)
	{
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed (MouseEvent e)
			{
				// Only right clicks that pass PSESwingUtilities.noKeyModifiers are handled, so
				// modified clicks keep the table's normal selection behaviour.
				if (SwingUtilities.isRightMouseButton(e) && PSESwingUtilities.noKeyModifiers(e))
				{
					Point point = e.getPoint();
					int row = table.rowAtPoint(point);
					int col = table.columnAtPoint(point);
					if (!table.isCellSelected(row, col))
					{
						table.getSelectionModel().setSelectionInterval(row, row);
						table.getColumnModel().getSelectionModel().setSelectionInterval(col, col);
					}
					// Editing is cancelled even when the clicked cell was already selected.
					if (table.isEditing())
					{
						table.getCellEditor().cancelCellEditing();
					}
				}
			}
		});
	}
	
	public static int calculatePreferredColumnWidth (String header, boolean isSortableTable)
	{
		// A throwaway one-column table is used just to ask the header renderer for its size.
		JTable table = new JTable(new Object[0][0], new Object[] { header });
		if (isSortableTable)
		{
			// A sort key is set so the header is measured in its sorted state, as it would appear
			// in a sortable table.
			table.setRowSorter(new RetainOrderTableRowSorter(table.getModel()));
			table.getRowSorter().setSortKeys(Arrays.asList(new RowSorter.SortKey[] { new RowSorter.SortKey(0,
					SortOrder.ASCENDING) }));
		}
		TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
		Component comp = renderer.getTableCellRendererComponent(table, header, false, false, 0, 0);
		return comp.getPreferredSize().width + 6;
	}
	
	public static void fillSelectedCells (JTable table, Object value)
	{
		int[] rows = table.getSelectedRows();
		int[] cols = table.getSelectedColumns();
		// Rows and columns are view indices, and every selected row is paired with every selected
		// column. Cells that are not editable are skipped.
		for (int row : rows)
		{
			for (int col : cols)
			{
				if (table.isCellEditable(row, col))
					table.setValueAt(value, row, col);
			}
		}
	}
	
	private static final int EXTRA_ROW_HEIGHT = 2;
	
	public static void applyPseCustomisations (JTable table)
	{
		Preconditions.checkNotNull(table);
		// This adds to the current height, so calling it twice on one table adds 4 pixels.
		table.setRowHeight(table.getRowHeight() + EXTRA_ROW_HEIGHT);
		table.setGridColor(Color.LIGHT_GRAY);
	}
}
