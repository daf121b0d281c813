package valviza.gpromskit.models;

import javax.swing.table.AbstractTableModel;

import valviza.gpparser.DeclLanguageElement;
import valviza.gpparser.DeclList;

/**
 * <p>
 * Table model for dealing with processes.
 * </p>
 */
public class TaskVariableTableModel
    extends  AbstractTableModel
    implements DeclList.DeclListTableModel {


    /**
     * Column indices used by getValueAt and setValueAt: 0 is the name and 1 the type.
     */
    private static final String[] COLUMN_TITLES = {"Name","Type"};

    private DeclList m_VariableDeclList = null;
    private boolean m_Editable = true;

    public TaskVariableTableModel() {}

    public TaskVariableTableModel(DeclList declList)
    {
        setDeclList(declList);
    }

    /**
     * Sets the DeclList to be represented by this model.
     * This should not usually be called.
     */
    @Override
	public void setDeclList(DeclList declList)
    {
	m_VariableDeclList  = declList;
	fireTableDataChanged();
    }

    /**
     * Returns the number of columns.
     */
    @Override
	public int getColumnCount()
    {
	return COLUMN_TITLES.length;
    }

    /**
     * Returns the number of rows.
     */
    @Override
	public int getRowCount()
    {
	// With no DeclList set the table has no rows.
	return (m_VariableDeclList==null) ? 0 :
	    m_VariableDeclList.getChildElements().size();
    }

    /**
     * Gets the value at the specified row and column.
     */
    @Override
	public Object getValueAt(int rowIndex,int columnIndex)
    {
	// Assumes a DeclList has been set; with none, getRowCount is zero and no cell is requested.
	DeclLanguageElement decl =
	    m_VariableDeclList.getChildElements().get(rowIndex);

	switch(columnIndex)
	{
	case 0:
	    return decl.getName();
	case 1:
	    return decl.getType();
	default:
	    throw new IllegalArgumentException();
	}
    }

    /**
     * Get the class of the column.
     */
    @Override
	public Class<?> getColumnClass(int columnIndex)
    {
	return String.class;
    }

    /**
     * Gets the name of the column at the specified index.
     */
    @Override
	public String getColumnName(int columnIndex)
    {
	return COLUMN_TITLES[columnIndex];
    }

    /**
     * Overriden to allow cell editing.
     */
    @Override
	public boolean isCellEditable(int rowIndex,int columnIndex)
    {
        // One flag governs every cell; there is no per-column rule as in the parameter table.
        return m_Editable;
    }

    /**
     * Sets the value.
     */
    @Override
	public void setValueAt(Object value,int rowIndex,int columnIndex)
    {
	// Early Out
	if(!m_Editable) {
	    return;
	}

	DeclLanguageElement decl =
	    m_VariableDeclList.getChildElements().get(rowIndex);
	// The value's toString() is stored as is, so value must not be null.
	switch(columnIndex)
	{
	case 0:
	    decl.setName(value.toString());
	    break;
	case 1:
	    decl.setType(value.toString());
	    break;
	// Only columns 0 and 1 exist; any other index throws.
	default:
	    throw new IllegalArgumentException();
	}
    }

    /**
     * Set whether the table is editable
     */
    @Override
    public void setEditable(boolean editable)
    {
	// When false, isCellEditable reports no cell editable and setValueAt ignores writes.
	m_Editable = editable;
    }

}
