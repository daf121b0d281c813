package valviza.util.gui;

import com.google.common.primitives.Doubles;
import com.google.common.primitives.Ints;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import valviza.util.ErrorService;

/**
 * An extendable, resizeable, multi-typed, list of name-value data.
 * Two columns are always output: The name, and the value.
 * [ i.e. only the value column (index 1) is editable, as name modification is not supported. ]
 */
public class NameValueTableModel extends AbstractTableModel {

	/**
	 * Element class for rows in a NameValueTableModel.
	 */
	private static class Row {
		public String m_Name;
		public Object m_Value;
		public Object[] m_PossibleValues; //For combo boxes etc.
		public boolean m_Editable;
		/**
		 * Set only through addSpecialRow and insertSpecialRow.
		 */
		boolean m_Special = false;

		public Row(String name, Object value, Object[] possibleValues, boolean editable) {
			m_Name = name;
			m_Value = value;
			m_PossibleValues = possibleValues;
			m_Editable = editable;
		}

		public Row(String name, Object value, boolean editable) {
			this(name, value, null, editable);
		}

		/**
		 * Check to see if the value is an NaN and the data entry is flagged as special.
		 * In cases where Doubles are used as part of the data entry but they represent a semantic
		 * that shouldn't be displayed to the user as such.
		 *
		 * @return <code>true</code> if the value is NaN and the field is special
		 */
		final boolean isSpecialDouble() {
			return m_Special && m_Value instanceof Double && ((Double) m_Value).isNaN();
		}

		/**
		 * Set whether data entry will be treated as special.
		 * In cases where Doubles are used as part of the data entry but they represent a semantic
		 * that shouldn't be displayed to the user as such.
		 *
		 * @param special <code>true</code> if the field is special
		 */
		public void setSpecial(boolean special) {
			this.m_Special = special;
		}
	}

	// Container for the data rows.
	private ArrayList<Row> m_Rows = new ArrayList<Row>();

	// Methods for the addition of rows to the model.
	private void addRow(final Row row) {
		// No table event is fired on add, insert or remove. Callers must refresh any view
		// themselves.
		m_Rows.add(row);
	}

	/**
	 * Add a data row.
	 *
	 * @param name The name to use for the row
	 * @param value The value of the row.
	 * @param editable Whether the row is editable.
	 */
	public void addRow(String name, Object value, boolean editable) {

		addRow(new Row(name, value, editable));
	}

	/**
	 * Add a data row.
	 *
	 * @param name The name to use for the row
	 * @param value The value of the row.
	 * @param possibleValues An array of possible values for the row [can be used in populating
	 *            combo boxes].
	 * @param editable Whether the row is editable.
	 */
	public void addRow(String name, Object value, Object[] possibleValues, boolean editable) {

		addRow(new Row(name, value, possibleValues, editable));
	}

	/**
	 * Add a special data row, whose NaN value is shown as an empty string.
	 *
	 * @param name The name to use for the row
	 * @param value The value of the row.
	 * @param editable Whether the row is editable.
	 */
	public void addSpecialRow(String name, double value, boolean editable) {

		final Row row = new Row(name, value, editable);
		row.setSpecial(true);
		addRow(row);
	}

	/**
	 * Remove a row from the table.
	 *
	 * @param index The row index to remove.
	 */
	public void removeRow(int index) {

		// An index outside the rows throws IndexOutOfBoundsException.
		m_Rows.remove(index);
	}

	/**
	 * Remove a row from the table.
	 *
	 * @param name The name of the row to remove.
	 */
	public void removeRow(String name) {

		// An unknown name gives -1, which throws on removal.
		removeRow(getRowIndex(name));
	}

	// Methods for the insertion of rows into the model.
	private void insertRow(int index, final Row row) {
		m_Rows.add(index, row);
	}

	/**
	 * Insert a data row.
	 *
	 * @param index Row index to prepend before.
	 * @param name The name to use for the row
	 * @param value The value of the row.
	 * @param editable Whether the row is editable.
	 */
	public void insertRow(int index, String name, Object value, boolean editable) {

		insertRow(index, new Row(name, value, editable));
	}

	/**
	 * Insert a data row.
	 *
	 * @param index Row index to prepend before.
	 * @param name The name to use for the row
	 * @param value The value of the row.
	 * @param possibleValues An array of possible values for the row [can be used in populating
	 *            combo boxes].
	 * @param editable Whether the row is editable.
	 */
	public void insertRow(int index, String name, Object value, Object[] possibleValues,
		boolean editable) {

		insertRow(index, new Row(name, value, possibleValues, editable));
	}

	/**
	 * Insert a special data row, whose NaN value is shown as an empty string.
	 *
	 * @param index Row index to prepend before.
	 * @param name The name to use for the row
	 * @param value The value of the row.
	 * @param editable Whether the row is editable.
	 */
	public void insertSpecialRow(int index, String name, double value, boolean editable) {

		final Row row = new Row(name, value, editable);
		row.setSpecial(true);
		insertRow(index, row);
	}

	// Methods for retrieving row data.
	private Row getRowData(int index) {
		return m_Rows.get(index);
	}

	/**
	 * Get the row index associated with a particular name.
	 *
	 * @param name The name associated with the requested property (case-sensitive).
	 *
	 * @return the row index, or -1 if the name is not found.
	 */
	public int getRowIndex(String name) {
		// Linear scan; with duplicate names the first row wins. A null name throws
		// NullPointerException.
		for (int index = 0; index < m_Rows.size(); index++) {
			if (name.equals(m_Rows.get(index).m_Name)) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Get the value associated with a particular name.
	 *
	 * @param name The name associated with the requested property (case-sensitive).
	 *
	 * @return the value.
	 */
	public Object getValue(String name) {
		// An unknown name gives index -1 and throws. The tolerant getters below only tolerate bad
		// values, not missing names.
		return getValue(getRowIndex(name));
	}

	/**
	 * Get the internal system name associated with a particular row index.
	 *
	 * @param index The index associated with the requested name.
	 *
	 * @return The associated name of the row.
	 */
	public String getName(int index) {
		return getRowData(index).m_Name;
	}

	/**
	 * Get the value stored at a particular row index.
	 *
	 * @param index The index associated with the requested property.
	 *
	 * @return the value, or an empty string for a special row holding NaN.
	 */
	public Object getValue(int index) {
		final Row rowData = getRowData(index);
		if (rowData.isSpecialDouble()) {
			// A special NaN row reads as an empty string. Callers and the table never see the NaN.
			return "";
		}
		return rowData.m_Value;
	}

	/**
	 * A method for retrieving String values.
	 *
	 * @param name The name associated with the requested property (case-sensitive).
	 *
	 * @return The value as a string.
	 */
	public String getString(String name) {
		// A null value throws NullPointerException here.
		return getValue(name).toString();
	}

	/**
	 * A tolerant method for retrieving int values.
	 *
	 * @param name The name associated with the requested property (case-sensitive).
	 *
	 * @return The value, or 0 if the value is null or invalid.
	 */
	public int getInt(String name) {
		// Non-integers fall back to parsing their text. Example: "42" gives 42, but "4.2" or a
		// Double 3.0 ("3.0") gives 0. A special NaN row reads as "" and gives 0.
		final Object obj = getValue(name);
		if (obj instanceof Integer) {
			return (Integer) obj;
		}
		if (obj != null) {
			final Integer val = Ints.tryParse(obj.toString());
			if (val != null) {
				return val;
			}
		}
		return 0;
	}

	/**
	 * A tolerant method for retrieving boolean values.
	 *
	 * @param name The name associated with the requested property (case-sensitive).
	 *
	 * @return The value, or 'false' if the value is null.
	 */
	public boolean getBoolean(String name) {
		final Object obj = getValue(name);
		if (obj instanceof Boolean) {
			return (Boolean) obj;
		}
		if (obj != null) {
			// Only text equal to "true", ignoring case, gives true.
			return Boolean.parseBoolean(obj.toString());
		}
		return false;
	}

	/**
	 * A tolerant method for retrieving double values.
	 *
	 * @param name The name associated with the requested property (case-sensitive).
	 *
	 * @return The value, or NaN if the value is null or invalid.
	 */
	public double getDouble(String name) {
		// A special NaN row reads as "" and fails to parse, so NaN comes back. An Integer 5 parses
		// from "5" to 5.0.
		final Object obj = getValue(name);
		if (obj instanceof Double) {
			return (Double) obj;
		}
		if (null != obj) {
			final Double val = Doubles.tryParse(obj.toString());
			if (val != null) {
				return val;
			}
		}
		return Double.NaN;
	}

	/**
	 * Get an array of possible values for a given row.
	 *
	 * @param index The index associated with the requested property.
	 *
	 * @return The possible values array, or null.
	 */
	public Object[] getPossibleValues(int index) {
		return getRowData(index).m_PossibleValues;
	}

	/**
	 * Query whether the data in the row specified by the index is editable or not.
	 *
	 * @param index The row index corresponding to the name of interest.
	 *
	 * @return <code>true</code> the row data is editable.
	 */
	public boolean isEditable(int index) {
		return getRowData(index).m_Editable;
	}

	/**
	 * Allow flagging of a data row as editable or noneditable.
	 *
	 * @param index The row showing in the table.
	 * @param editable <code>true</code> the row data is editable.
	 */
	public void setEditable(int index, boolean editable) {
		getRowData(index).m_Editable = editable;
		// The row event lets the table redraw the cell in its new editable state.
		fireTableRowsUpdated(index, index);
	}

	/**
	 * Set the value of a known property.
	 *
	 * @param index Index of the row showing in the table for which the value should be set.
	 * @param newValue Object holding the value, the type must match that of the original value
	 *            given when the row was initially added.
	 */
	public void setValue(int index, Object newValue) {

		Row row = getRowData(index);

		// A row whose value is null compares by reference. An equal value returns early without
		// firing an event.
		if (row.m_Value == null ? newValue == null : row.m_Value.equals(newValue)) {
			return;
		}

		// Parse failure leaves the old value, yet the update event below still fires. Example:
		// "3.0" on an Integer row is rejected. A null new value throws here.
		if (row.m_Value instanceof Integer && !(newValue instanceof Integer)) {
			try {
				row.m_Value = Integer.parseInt(newValue.toString());
			} catch (final NumberFormatException ex) {
				// Ignore, as can only set a new value of an integer variable if it can be parsed.
			}
		} else if (row.m_Value instanceof Double && !(newValue instanceof Double)) {
			// A null new value leaves a Double row unchanged.
			if (newValue != null) {
				final String valStr = newValue.toString().trim();
				// Blank input on a special row stores NaN, which is shown as empty. On a normal
				// row, blank input fails parsing and keeps the old value.
				if (row.m_Special && valStr.length() == 0) {
					row.m_Value = Double.valueOf(Double.NaN);
				} else {
					try {
						// Accepts any text Double.valueOf does. Example: "1e3" becomes 1000.0.
						row.m_Value = Double.valueOf(valStr);
					} catch (final NumberFormatException nfe) {
						// Ignore, as can only set a new value of a double variable if it can be parsed.
					}	
				}
			}
		} else if (row.m_Value instanceof Boolean && !(newValue instanceof Boolean)) {
			// Can't come up with any generic way to parse an invalid boolean. The result would depend on the datatype of
			// newValue itself.
			ErrorService.errorIfFalse(false);
		} else {
			// No type check here. A String row given an Integer stores the Integer and changes
			// type.
			row.m_Value = newValue;
		}
		// Only the value column is reported changed, since names never change through this method.
		fireTableCellUpdated(index, 1);
	}

	/**
	 * Set the value of a known property.
	 *
	 * @param name String holding the name of the property (case-sensitive).
	 * @param value Object holding the value, the type must match that of the original value given
	 *            when the row was initially added.
	 */
	public void setValue(String name, Object value) {

		setValue(getRowIndex(name), value);
	}

	// Methods supporting the ability to display as a table model.
	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return "Name";
			case 1:
				return "Value";
			default:
				return null;
		}
	}

	@Override
	public int getRowCount() {
		return m_Rows.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex) {
			case 0:
				return getName(rowIndex);
			case 1:
				return getValue(rowIndex);
			default:
				return null;
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Names are never editable; a value is editable only if its row is flagged editable.
		return columnIndex == 1 && isEditable(rowIndex);
	}

	@Override
	public void setValueAt(Object newValue, int rowIndex, int columnIndex) {
		// Edits to the name column are dropped silently.
		if (columnIndex != 1) {
			return;
		}
		setValue(rowIndex, newValue);
	}
}
