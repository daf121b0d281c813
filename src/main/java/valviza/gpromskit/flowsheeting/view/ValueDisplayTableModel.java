/*
 * Holds a table model over a private list of descriptors copied from a value display, one row per
 * descriptor, with path and label columns and an optional format column. Descriptors are never
 * changed in place: each cell edit builds a new descriptor with one field replaced and puts it in
 * that row. Rows are appended through addNewRow, removed by deleteRows and reordered by swap.
 * commit drops rows whose path and label are both blank before handing the list to the display.
 * Path cells are checked by an optional validator through isCellValid.
 */
package valviza.gpromskit.flowsheeting.view;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import valviza.commonkit.numberformat.PSENumberFormat;
import valviza.gpromskit.flowsheeting.AbstractValueDisplay;
import valviza.gpromskit.util.ModelAttributeDescriptor;
import valviza.gpromskit.util.ModelAttributePathValidator;
import valviza.util.Problem;
import valviza.util.gui.PseStdTableModel;
import valviza.util.gui.ValidatingTableModel;

class ValueDisplayTableModel extends AbstractTableModel
        implements PseStdTableModel.ModelUpdater, ValidatingTableModel {
    /**
     * The index constants follow this order. Format is last, so hiding it only requires reporting
     * one fewer column.
     */
    private static final String[] COLUMNS = { "Path", "Label", "Format" };
    public static final int PATH_COLUMN_INDEX   = 0;
    public static final int LABEL_COLUMN_INDEX  = 1;
    public static final int FORMAT_COLUMN_INDEX = 2;

    private List<ModelAttributeDescriptor>      m_Descriptors;
    private final ModelAttributePathValidator   m_PathValidator;
    private final boolean                       m_ShowFormat;



    public ValueDisplayTableModel(AbstractValueDisplay valueDisplay,
                                  ModelAttributePathValidator pathValidator,
                                  boolean showFormat) {
        if(valueDisplay == null) throw new NullPointerException();

        // Make our own private copy of the descriptors we were given.
        m_Descriptors = new ArrayList<ModelAttributeDescriptor>(valueDisplay.getDescriptors());
        m_PathValidator = pathValidator;
        m_ShowFormat = showFormat;
    }


    public int getRowCount() {
        return m_Descriptors.size();
    }


    public int getColumnCount() {
        // With showFormat false the count is 2, and the format index 2 is never asked for by the
        // table.
        return m_ShowFormat ? COLUMNS.length : COLUMNS.length - 1;
    }


    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // The format column is not edited in place. It is changed only through setValueAt, which
        // the format dialog path in ValueDisplayTable calls.
        return column != FORMAT_COLUMN_INDEX;
    }

    @Override
    public Object getValueAt(int row, int column) {
        ModelAttributeDescriptor value = m_Descriptors.get(row);

        switch(column) {
            case PATH_COLUMN_INDEX:
                return value.path;
            case LABEL_COLUMN_INDEX:
                return value.label;
            case FORMAT_COLUMN_INDEX:
                return value.numberFormat;
            default:
                throw new ArrayIndexOutOfBoundsException(column);
        }
    }

    @Override
    public void setValueAt(Object newValue, int row, int column) {
        // Rows at or past the end are ignored silently, for example an edit aimed at the row past
        // the data.
        if(row >= m_Descriptors.size()) return;
        ModelAttributeDescriptor value = m_Descriptors.get(row);

        switch(column) {
            case PATH_COLUMN_INDEX:
                value = new ModelAttributeDescriptor(
                    (String)newValue, value.label, value.numberFormat);
                break;
            case LABEL_COLUMN_INDEX:
                value = new ModelAttributeDescriptor(
                    value.path, (String)newValue, value.numberFormat);
                break;
            case FORMAT_COLUMN_INDEX:
                value = new ModelAttributeDescriptor(
                    value.path, value.label, (PSENumberFormat)newValue);
                break;
            default:
                throw new ArrayIndexOutOfBoundsException(column);
        }

        m_Descriptors.set(row, value);
        fireTableRowsUpdated(row, row);
    }


    public boolean addNewRow(TableModel model, Object value) {
        String id = (String)value;

        // The incoming value must be a String. It becomes the path, with an empty label and the
        // default number format.
        m_Descriptors.add(new ModelAttributeDescriptor(id, "", PSENumberFormat.USE_DEFAULT));
        int row = m_Descriptors.size() - 1;
        fireTableRowsInserted(row, row);
        return true;
    }


    public void deleteRows(int[] rows) {
        // Removes from the highest index down, so earlier removals do not shift the indices still
        // to be removed. This requires ascending input: {1, 3} removes 3 and then 1.
        for(int ii = rows.length; ii != 0; ii--)
            m_Descriptors.remove(rows[ii - 1]);

        fireTableDataChanged();
    }


    public void commit(AbstractValueDisplay display) {
        deleteEmptyRows();
        display.setDescriptors(m_Descriptors);
    }

    private void deleteEmptyRows() {
        // Walks backwards for the same index-shifting reason. A row is removed only when both the
        // path and the label are blank after trimming.
        for(int i = m_Descriptors.size() - 1; i >= 0; i--) {
            ModelAttributeDescriptor value = m_Descriptors.get(i);

            if(value.path.trim().length() == 0
            && value.label.trim().length() == 0)
                m_Descriptors.remove(i);
        }

        fireTableDataChanged();
    }

    public PSENumberFormat getFormat(int row) {
        // Out-of-range rows return null, which lets callers pass the index of the row past the
        // data.
        if(row >= m_Descriptors.size()) return null;
        return (PSENumberFormat)getValueAt(row, FORMAT_COLUMN_INDEX);
    }

    public void swap(int rowA, int rowB) {
        final ModelAttributeDescriptor temp = m_Descriptors.get(rowA);
        m_Descriptors.set(rowA, m_Descriptors.get(rowB));
        m_Descriptors.set(rowB, temp);
        // A swap changes two rows, and a full data-change event refreshes them both.
        fireTableDataChanged(); // refresh all rows
    }

    @Override
    public Problem isCellValid(Object value, int row, int column) {
        // Only the path column is validated. Any other column, or a missing validator, returns
        // null.
        if(column == PATH_COLUMN_INDEX && m_PathValidator != null)
            return m_PathValidator.validate((String)value);
        else
            return null;
    }

}
