package valviza.gpromskit.models;

import javax.swing.table.AbstractTableModel;

import valviza.gpparser.DeclLanguageElement;
import valviza.gpparser.DeclList;

/**
 * <p>
 * Table model for dealing with processes.
 * </p>
 */
public class TaskParameterTableModel
    extends  AbstractTableModel
    implements DeclList.DeclListTableModel {


    /**
     * Column indices used by getValueAt, isCellEditable and setValueAt: 0 is the name, 1 the type
     * and 2 the model.
     */
    private static final String[] COLUMN_TITLES = {"Name","Type","Model"};

    private DeclList m_ParameterDeclList = null;
    private boolean m_Editable = true;

    public TaskParameterTableModel() {}

    public TaskParameterTableModel(DeclList declList)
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
	m_ParameterDeclList = declList;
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
	// With no DeclList set the table has no rows, so JTable never calls the row-based methods
	// below.
	return (m_ParameterDeclList==null) ? 0 :
	    m_ParameterDeclList.getChildElements().size();
    }

    /**
     * Gets the value at the specified row and column.
     */
    @Override
	public Object getValueAt(int rowIndex,int columnIndex)
    {
	// Assumes a DeclList has been set; a null list always reports zero rows, so a JTable never
	// asks for a cell.
	DeclLanguageElement decl =
	    m_ParameterDeclList.getChildElements().get(rowIndex);

	switch(columnIndex)
	{
	case 0:
	    return decl.getName();
	case 1:
	    // A non-primitive declaration shows the literal "MODEL" in the type column, and its type
	    // string in the model column.
	    return decl.isPrimitiveType() ? decl.getType() : "MODEL";
	case 2:
	    return decl.isPrimitiveType() ? "" : decl.getType();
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
	if(!m_Editable) {
	    return false;
	}

	if(columnIndex!=2) {
	    return true;
	}
	// The model column can only be edited for non-primitive rows; primitive rows have nothing to
	// name there.
	return !
		m_ParameterDeclList.getChildElements().get(rowIndex).isPrimitiveType();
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
	    m_ParameterDeclList.getChildElements().get(rowIndex);
	if(columnIndex==0) {
	    decl.setName(value.toString());
	} else if(columnIndex==2) {
	    String modelName = value.toString();
	    // A blank or all-space model name is ignored and the current type is kept; otherwise the
	    // type becomes "MODEL " followed by the untrimmed value.
	    if(!modelName.trim().isEmpty()){
		decl.setType("MODEL "+value);
	    }
	} else {
	    // Choosing "MODEL" only changes a row whose model cell is empty, which is a primitive row.
	    // That row gets a placeholder model name. A row that already names a model keeps it.
	    if("MODEL".equals(value)) {
		if("".equals(getValueAt(rowIndex,2))) {
		    decl.setType("MODEL modelName");
		}
	    } else {
		decl.setType(value.toString());
	    }
	}
    }

    /**
     * Should the model be editable?
     */
    @Override
    public void setEditable(boolean editable)
    {
	m_Editable = editable;
    }

}
