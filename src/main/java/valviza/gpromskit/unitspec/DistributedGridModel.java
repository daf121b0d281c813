package valviza.gpromskit.unitspec;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

import valviza.util.Debug;
import valviza.util.ErrorService;

/**
 * Model maping PMADistributedValue to a grid. We keep track of the scalar dimensions and allow 
 * each grid axis to be free to span multiple dimensions (only one at a time). Any scalar dimension
 * which is being mapped neither to the x nor y dimensions is kept fixed at position 0 and will
 * need to be updated before that dimension can be used.
 */
class DistributedGridModel extends AbstractTableModel implements ExtensibleTableModel, PropertyChangeListener 
{
	/**
	 * Default minimum displayed extent for each dimension.
	 */
	static private final int  DEFAULT_MIN_DISPLAY = 5;

	/** the underlying pma value */
	final private MultiUnitDistributedPMAValue           m_Data;

	/** the view bounds */
	final private DistributionBounds[]                  m_Bounds;

	/** the minimum display size */
	final private int                                   m_Min;

	/** the dimensions of the underlying data */
	final private int[]                                 m_Dims;

	/** the dimension for the x axis of the display */
	private int                                         m_XAxis;

	/** the dimension for the y axis of the display */
	private int                                         m_YAxis;

	/** the display extents of each dimension */
	private int[]                                       m_Extents;

	/** the index of each fixed dimension */
	private int[]                                       m_FixedIndex;  

	/**
	 * Construct model which maps the data on to the specified array of bounds.
	 */
	public DistributedGridModel(MultiUnitDistributedPMAValue data, DistributionBounds[] bounds)
	{
		this(data, bounds, DEFAULT_MIN_DISPLAY);
	}


	/**
	 * Construct a new model, with a mimimum extent to display.
	 * @param data the view data
	 * @param bounds the view bounds for each dimension
	 * @param min the minimum display extent
	 */
	public DistributedGridModel(MultiUnitDistributedPMAValue data, DistributionBounds[] bounds, int min)
	{
		// argument invariants
		ErrorService.errorIfFalse(min > 0);
		// There is one bounds entry per dimension, and every indices array has this length.
		ErrorService.errorIfFalse(bounds.length > 0);

		m_Data = data;
		m_Bounds = bounds;
		m_Min = min;
		m_Dims = m_Data.getDimensions();

		m_Extents = new int[m_Bounds.length];
		m_FixedIndex = new int[m_Bounds.length];

		for (int ii=0; ii!=m_Bounds.length; ii++) 
		{
			m_Bounds[ii].addPropertyChangeListener(this);
			m_FixedIndex[ii] = 0;
			updateExtent(ii);
		}

		// By default, y shows dimension 0 and x shows dimension 1. With a single dimension, x is
		// unmapped (-1) and the grid has one column.
		m_XAxis = m_Bounds.length > 1 ? 1 : -1;
		m_YAxis = 0;
	}


	// utils

	/**
	 * Update the extent of a dimension. The rule is that the extent 
	 * must be at least m_Min in size and at least as big as the 
	 * underlying data, unless the bounds are fixed.
	 */
	private void updateExtent(int idx) 
	{
		// Fixed bounds skip the minimum, so a fixed extent of 0 or less fails the check below.
		if (m_Bounds[idx].isFixed()) 
		{
			m_Extents[idx] = m_Bounds[idx].getExtent();
		}
		else if (m_Bounds[idx].isSet()) 
		{
			// With min 5, a bounds extent of 3 and data size 7, the extent is 7. With a bounds
			// extent of 10 it is 10.
			m_Extents[idx] = Math.max(m_Min, Math.max(m_Bounds[idx].getExtent(), m_Dims[idx]));
		}
		else 
		{
			m_Extents[idx] = Math.max(m_Min, m_Dims[idx]);
		}

		// extent must be > 0
		ErrorService.errorIfFalse(m_Extents[idx] > 0);
	}


	/**
	 * Return the number of rows in the model. This is determined by 
	 * the current view dimensions.
	 */
	public int getRowCount() 
	{
		// An unmapped axis (-1) shows a single row. The same rule gives a single column below.
		return m_YAxis == -1 ? 1 : m_Extents[m_YAxis];
	}


	/**
	 * Return the number of columns. This is determined by 
	 * the current view dimensions.
	 */
	public int getColumnCount() 
	{
		return m_XAxis == -1 ? 1 : m_Extents[m_XAxis];
	}


	/**
	 * Return the maximum number of rows for the current configuration.
	 */
	public int getMaxRowCount() 
	{
		if (m_YAxis == -1)
		{
			return 1;
		}

		if (m_Bounds[m_YAxis].isFixed()) 
		{
			return m_Bounds[m_YAxis].getExtent();
		}
		else
		{
			// Unfixed bounds report Integer.MAX_VALUE, so insertion is unlimited.
			return Integer.MAX_VALUE;
		}
	}


	/**
	 * Return the maximum number of columns for the current configuration.
	 */
	public int getMaxColumnCount() 
	{
		if (m_XAxis == -1) 
		{
			return 1;
		}

		if (m_Bounds[m_XAxis].isFixed()) 
		{
			return m_Bounds[m_XAxis].getExtent();
		}
		else 
		{
			return Integer.MAX_VALUE;
		}
	}


	/**
	 * Return the value at the specified row,column.
	 */
	public String getValueAt(int row, int column) 
	{
		int[] indices = getIndices(row, column, true);
		if ( null == indices ) 
		{
			return null;
		}

		// getIndices with checkBounds returns null outside the data, and such cells show null.
		MultiUnitStringValue val = m_Data.getElement(indices);

		return val == null ? null : val.getValue();
	}


	@Override
	public String getColumnName(int col) 
	{
		int xAxis = getXDimension();
		if (xAxis > -1)
		{
			DistributionBounds.HeadingProvider hp = getBounds(xAxis).getHeadingProvider();
			if (hp != null)
			{
				return hp.getHeadingAt(col).toString();
			}
		}

		// Without a heading provider, columns are numbered from 1, so column 0 is headed "1".
		return Integer.toString(col + 1);
	}


	/**
	 * The data has been changed via the model.
	 */
	public void setValueAt(Object value, int row, int column) 
	{
		// Unlike getValueAt, indices are not checked against the data size, so edits in the
		// extended area reach setElement.
		int[] indices = getIndices(row, column, false);

		String newValue = value == null ? null : value.toString();
		// A labelled value stores its scalar value, not its toString text.
		if (value instanceof PMAValueWithLabel) {
			PMAValueWithLabel valueWithLabel = (PMAValueWithLabel) value;
			newValue = valueWithLabel.getValue().getScalarValue();
		}
		
		m_Data.setElement(newValue, indices);
		fireTableCellUpdated(row, column);
	}


	/**
	 * Cells are always editable.
	 */
	public boolean isCellEditable(int row, int column) 
	{
		return true;
	}


	// interface ExtensibleTableModel


	/**
	 * Rows can be inserted if the y axis is mapped to a dimension.
	 */
	public boolean canInsertRows() 
	{
		return m_YAxis != -1;
	}


	/**
	 * If we can insert a row, we can do it and increase the displayed
	 * extent to accomodate.
	 */
	public void insertRows(int row, int rowCount) 
	{
		ErrorService.errorIfFalse(m_YAxis != -1);
		// Insertion may not pass a fixed extent. For example, with fixed 10 and current 8,
		// inserting 3 fails.
		ErrorService.errorIfFalse(getMaxRowCount() >= m_Extents[m_YAxis] + rowCount);
		m_Extents[m_YAxis] += rowCount;

		fireTableRowsInserted(row, (row + rowCount - 1));
	}


	/**
	 * Columns can be inserted if the x axis is mapped to a dimension.
	 */
	public boolean canInsertColumns() 
	{
		return m_XAxis != -1;
	}


	/**
	 * If we can insert a column, we can do it and increase the displayed
	 * dimension to accomodate.
	 */
	public void insertColumns(int column, int columnCount) 
	{
		ErrorService.errorIfFalse(m_XAxis != -1);
		ErrorService.errorIfFalse(getMaxColumnCount() >= m_Extents[m_XAxis] + columnCount);
		m_Extents[m_XAxis] += columnCount;

		// AbstractTableModel has no column-inserted event, so a structure change is fired.
		fireTableStructureChanged();
	}


	// scalar dimension view configuration


	public int getXDimension()
	{
		return m_XAxis;
	}

	public int getYDimension()
	{
		return m_YAxis;
	}

	/**
	 * At most one axis may be -1, and both must differ. No event is fired here, so callers such as
	 * tranpose fire their own.
	 */
	public void setDimension(int xDim, int yDim) 
	{
		ErrorService.errorIfFalse(xDim > -1 || yDim > -1);
		ErrorService.errorIfFalse(xDim != yDim);
		ErrorService.errorIfFalse(xDim < m_Extents.length && yDim < m_Extents.length);

		m_XAxis = xDim;
		m_YAxis = yDim;
	}

	/**
	 * Transpose the views.
	 */
	public void tranpose() 
	{
		setDimension(getYDimension(), getXDimension());
		fireTableStructureChanged();
	}

	/** 
	 * Sets the x dimension to the specified dimension, keeping the 
	 * current y dimension.
	 */
	public void setXDimension(int xDim)
	{
		setDimension(xDim, getYDimension());
	}


	/** 
	 * Sets the y dimension to the specified dimension, keeping the 
	 * current x dimension.
	 */
	public void setYDimension(int yDim)
	{
		setDimension(getXDimension(), yDim);
	}


	/**
	 * Return the display bounds for the specified dimension.
	 */
	public DistributionBounds getBounds(int dim) 
	{
		return m_Bounds[dim];
	}


	/**
	 * Set the specified dimension to be mapped freely on the display. If the
	 * dimension is already mapped to the requested axis, then return immediately.
	 */
	public void setFree(int dimension, boolean xAxis) 
	{
		// Moving a dimension onto the axis already held by the other one swaps the axes, so no
		// dimension is shown on both.
		if (xAxis && dimension != m_XAxis) 
		{
			// if we are already the y, then swap
			if (dimension == m_YAxis)
			{
				m_YAxis = m_XAxis;
			}

			m_XAxis = dimension;
		}
		else if (!xAxis && dimension != m_YAxis) 
		{
			// if we are already the x, then swap
			if (dimension == m_XAxis) 
			{
				m_XAxis = m_YAxis;
			}

			m_YAxis = dimension;
		}
		else
		{
			return;
		}

		fireTableStructureChanged();
	}


	/**
	 * Fix the specified dimension.
	 */
	public void setFixed(int dimension, int fixedAt) 
	{
		// nothing to do if we are already fixed here and not mapped to an axis
		if (m_FixedIndex[dimension] == fixedAt && dimension != m_XAxis && dimension != m_YAxis)
		{
			return;
		}

		// fix the specified dimension, freeing another in its place if it was mapped to an axis
		m_FixedIndex[dimension] = fixedAt;

		// A fixed dimension that was on an axis is replaced by the first dimension on neither
		// axis, or by -1 if there is none.
		if (dimension == m_XAxis) 
		{
			m_XAxis = getDimensionToFree();
		}
		else if (dimension == m_YAxis) 
		{
			m_YAxis = getDimensionToFree();
		}

		fireTableStructureChanged();
	}


	/**
	 * Return the underlying scalar distributed data.
	 */
	MultiUnitDistributedPMAValue getData()
	{
		return m_Data;
	}


	/**
	 * Utility which gets the data indices for the specified row and column
	 * (row and column being dictated by the current views). The return array
	 * will have one entry per dimension. If checkBounds is set, null is 
	 * returned when the indices lie outside the underlying data.
	 */
	int[] getIndices(int row, int column, boolean checkBounds) 
	{
		// Data dimensions are fetched only when a bounds check is requested.
		int[] dims = checkBounds ? m_Data.getDimensions() : null;
		int[] indices = new int[m_Extents.length];

		for (int ii=0; ii!=indices.length; ii++) 
		{
			if (ii == m_XAxis) 
			{
				indices[ii] = column;
			}
			else if (ii == m_YAxis) 
			{
				indices[ii] = row;
			}
			else 
			{
				indices[ii] = m_FixedIndex[ii];
			}

			// Returns null at the first index at or past the data size. For example, with data
			// 4x3, row 4 gives null.
			if (checkBounds && indices[ii] >= dims[ii]) 
			{
				return null;
			}
		}

		return indices;
	}

	/**
	 * Utility to get the next dimension to free, or -1 if there is none.
	 */
	private int getDimensionToFree() 
	{
		for (int ii=0; ii!=m_FixedIndex.length; ii++) 
		{
			if (ii != m_XAxis && ii != m_YAxis) 
			{
				return ii;
			}
		}

		return -1;
	}


	// interface PropertyChangeListener

	/**
	 * Listen to changes in the bounds, so that we 
	 * always know about requests to extend the extent.
	 * NB. we update the extent of whichever scalar dimension
	 * changed.
	 */
	public void propertyChange(PropertyChangeEvent evt) 
	{
		// Find who the source was
		// updateExtent on this one only
		for ( int ii = 0; ii < m_Bounds.length; ii++ )
		{
			// Sources are matched by identity. Only the changed dimension's extent is recomputed
			// before the structure change.
			if(m_Bounds[ii] == evt.getSource()) 
			{
				updateExtent(ii);
				fireTableStructureChanged();
				return;
			}
		}
		
		// Never get here.
		Debug.warn("PropertyChangeEvent received from unknown object");
	}
 }
