package valviza.flowsheeting.layers;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsLayer;
import valviza.flowsheeting.event.FlowsheetContentsEvent;
import valviza.flowsheeting.event.FlowsheetDefaultLayerEvent;
import valviza.flowsheeting.event.FlowsheetLabelEvent;
import valviza.flowsheeting.event.FlowsheetLayerEvent;
import valviza.flowsheeting.event.FlowsheetListener;
import valviza.flowsheeting.event.FlowsheetTitleEvent;
import valviza.flowsheeting.event.FlowsheetWritableEvent;

/** The model for the layer table. */
class LayerTableModel extends AbstractTableModel implements FlowsheetListener
{
	/**
	 * Default constructor.
	 */
	public LayerTableModel()
	{
	}

	/**
	 * Attaches to a flowsheet, always detaching beforehand.
	 * 
	 * @param fs The flowsheet to attach to.
	 * @see #detach()
	 */
	public void attach(Flowsheet fs)
	{
		// Attaching the same flowsheet again does nothing, so the listener is never registered
		// twice and no needless refresh is fired.
		if (m_Flowsheet != fs)
		{
			// The old flowsheet is released first so it stops sending events to this model.
			if (m_Flowsheet != null)
				m_Flowsheet.removeFlowsheetListener(this);
			m_Flowsheet = fs;
			if (m_Flowsheet != null)
				m_Flowsheet.addFlowsheetListener(this);
			// The row count depends on the flowsheet, so the table re-reads everything after a
			// switch.
			fireTableDataChanged();
		}
	}

	/**
	 * Detaches the model from any flowsheet attachments.
	 */
	public void detach()
	{
		// With no flowsheet, getRowCount returns 0 and getLayer throws for any row.
		attach(null);
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int column)
	{
		return COLUMNS[column];
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		return m_Flowsheet == null ? 0 : m_Flowsheet.getLayerCount();
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		return COLUMNS.length;
	}

	/**
	 * The name column is editable only when the flowsheet is writable; the other columns always are.
	 * 
	 * @see javax.swing.table.TableModel#isCellEditable(int,int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Column 0 is the name. m_Flowsheet is dereferenced here, so this holds only while
		// attached, when rows exist.
		return m_Flowsheet.isWritable() || columnIndex > 0;
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int,int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		FsLayer fsl = getLayer(rowIndex);

		// Column indexes follow COLUMNS: 0 Name, 1 Visible, 2 Printed.
		switch (columnIndex)
		{
			case 0:
				return fsl.getName();
			case 1:
				return fsl.isVisible();
			case 2:
				return fsl.isPrinted();
			default:
				throw new ArrayIndexOutOfBoundsException(columnIndex);
		}
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object,int,int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		FsLayer fsl = getLayer(rowIndex);

		switch (columnIndex)
		{
			// A name already used by any layer, this one included, is ignored silently and no
			// change reaches the flowsheet.
			case 0:
				// Check that we aren't going to duplicate an existing layer name.
				for (FsLayer ly : m_Flowsheet.getLayers())
				{
					if (ly.getName().equals(aValue))
						return;
				}
				m_Flowsheet.changeLayer(fsl, fsl.getModifiedName((String) aValue));
				break;
			case 1:
				// For columns 1 and 2, aValue must be a Boolean: any other type throws
				// ClassCastException and null throws NullPointerException.
				m_Flowsheet.changeLayer(fsl, fsl.getModifiedVisible(((Boolean) aValue).booleanValue()));
				break;
			case 2:
				m_Flowsheet.changeLayer(fsl, fsl.getModifiedPrinted(((Boolean) aValue).booleanValue()));
				break;
			default:
				throw new ArrayIndexOutOfBoundsException(columnIndex);
		}
	}

	/**
	 * @see valviza.flowsheeting.event.FlowsheetListener#flowsheetTitleChange(valviza.flowsheeting.event.FlowsheetTitleEvent)
	 */
	public void flowsheetTitleChange(FlowsheetTitleEvent evt)
	{
		// Not interested.
	}

	/**
	 * @see valviza.flowsheeting.event.FlowsheetListener#flowsheetWritableChange(valviza.flowsheeting.event.FlowsheetWritableEvent)
	 */
	public void flowsheetWritableChange(FlowsheetWritableEvent evt)
	{
		// Not interested.
	}

	/**
	 * @see valviza.flowsheeting.event.FlowsheetListener#flowsheetContentsChange(valviza.flowsheeting.event.FlowsheetContentsEvent)
	 */
	public void flowsheetContentsChange(FlowsheetContentsEvent evt)
	{
		// Not interested.
	}

	/**
	 * @see valviza.flowsheeting.event.FlowsheetListener#flowsheetLayerChange(valviza.flowsheeting.event.FlowsheetLayerEvent)
	 */
	public void flowsheetLayerChange(FlowsheetLayerEvent evt)
	{
		// A layer change can alter the row count, so the whole table is refreshed.
		fireTableDataChanged();
	}

	/**
	 * @see valviza.flowsheeting.event.FlowsheetListener#flowsheetLabelChange(valviza.flowsheeting.event.FlowsheetLabelEvent)
	 */
	public void flowsheetLabelChange(FlowsheetLabelEvent evt)
	{
		// Not interested.
	}

	/**
	 * @see valviza.flowsheeting.event.FlowsheetListener#flowsheetDefaultLayerChange(valviza.flowsheeting.event.FlowsheetDefaultLayerEvent)
	 */
	public void flowsheetDefaultLayerChange(FlowsheetDefaultLayerEvent evt)
	{
		// Not interested.
	}

	/**
	 * Gets the layer represented by the specified table row index.
	 * 
	 * @param row The row index of the layer (0-based).
	 * @return The layer at the specified index.
	 */
	FsLayer getLayer(int row)
	{
		// A detached model has no rows, so every index is out of range.
		if (m_Flowsheet == null)
			throw new ArrayIndexOutOfBoundsException(row);
		// Row order is the iteration order of getLayers(). A new list is built on each call.
		ArrayList<FsLayer> sorted = new ArrayList<FsLayer>(m_Flowsheet.getLayers());
		return sorted.get(row);
	}

	/**
	 * The flowsheet to which we are attached. Might be <code>null</code>.
	 */
	private Flowsheet m_Flowsheet;

	/**
	 * The titles of the displayed columns that represent each field of the displayed layers.
	 */
	private static final String[] COLUMNS =
	{
		"Name", "Visible", "Printed"
	};
}
