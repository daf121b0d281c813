package valviza.util.gui;

import javax.swing.table.TableModel;

import valviza.util.ErrorService;

/**
 *  Standard table model for creating a chooser, with a public method to set the
 *  boolean of {@link #setAllowAdditions(boolean)} and the ability to add new rows
 *  when the user inputs a value for text into the addition row.
 */
public class PseStdTableModel extends TableSorter {

    /** ModelUpdater to create new rows if allowed. */
    private ModelUpdater m_Updater;

    /** Whether or not to show the properties to be added at the bottom of
     * table. */
    private boolean m_Additions = true;

    /**
     * Initializes the field(s).
     * @param base Component of the model.
     */
    public PseStdTableModel(TableModel base) {
        this(base, null);
    }

    /**
     * Initializes the field(s).
     * @param base Table model.
     * @param updater For creating new rows.
     */
    public PseStdTableModel(TableModel base, ModelUpdater updater) {
        super(base);
        m_Updater = updater;
    }

    /**
     * Changes the row count by one, so listeners must be told. numRows is read before the flag
     * flips. With 3 data rows, enabling inserts row 3 and disabling deletes row 3 (count 4).
     */
    public void setAllowAdditions(boolean allow) {
        if (m_Additions != allow) {
            int numRows = getRowCount();
            m_Additions = allow;
            if (allow) {
                fireTableRowsInserted(numRows, numRows);
            } else {
                fireTableRowsDeleted(numRows - 1, numRows - 1);
            }
        }
    }

    @Override
    public int getRowCount() {
        // When additions are shown, one extra row follows the model's rows and is always the last
        // row.
        return super.getRowCount() + (m_Additions? 1 : 0);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only the first column of the addition row can be edited. That is where the value for a
        // new row is typed.
        if (isAdditionRow(row)) {
            return column == 0;
        } else {
            return super.isCellEditable(row, column);
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Stays null if the lookup throws. The failure is reported rather than passed on to the
        // table.
        Object rtnVal = null;
        try {
            if (isAdditionRow(row)) {
                rtnVal = getNewValue(column);
            } else {
                rtnVal = super.getValueAt(row, column);
            }
        } catch (NullPointerException ex) {
            ErrorService.error("Access attempted to Column " + column
                    + " Row " + row, ex);
        }
        return rtnVal;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // A row is created only from column 0 of the addition row, and only when an updater is
        // set.
        if ((m_Updater != null) && isAdditionRow(row) && (column == 0)) {
            createNewRow(value);
        } else {
            super.setValueAt(value, row, column);
        }
    }

    /**
     * Tries to create and set up a new row on user input.
     * @param value Value entered in the addition row; it's the name value
     * determined by the user to create the row.
     */
    private void createNewRow(Object value) {
        // The updater changes the base model itself. This model only re-announces where its
        // addition row now sits.
        boolean newRowAdded = m_Updater.addNewRow(getModel(), value);

        if (newRowAdded) {
            // tell listeners that additions row is located once further
            int additionsRow = getRowCount() - 1;
            // getRowCount leaves out the addition row while the delete is fired and includes it
            // for the insert. Each event then matches the count listeners read.
            m_Additions = false;
            fireTableRowsDeleted(additionsRow, additionsRow);
            m_Additions = true;
            fireTableRowsInserted(additionsRow, additionsRow);
        }
    }

    public Object getNewValue(int column) {
        if (column == 0) {
            // Column 0 shows the marker cell that invites input. Other columns are blank.
            return NewTableCell.INSTANCE;
        }
        return null;
    }

    @Override
    public int convertRowIndexToModel(int viewRowIndex) {
        // The addition row has no entry in the base model, so it maps to itself and stays last.
        // Indices past the end are also returned unchanged.
        if (!isAdditionRow(viewRowIndex)
                && (viewRowIndex < getRowCount())) {
            // not the addition row... use super's value
            return super.convertRowIndexToModel(viewRowIndex);
        } else {
            return viewRowIndex;
        }
    }

    @Override
    public int convertRowIndexToView(int index) {
        if (!isAdditionRow(index)
                && (index < getRowCount())) {
            // not the addition row... use super's value
            return super.convertRowIndexToView(index);
        } else {
            return index;
        }
    }

    /**
     * Whether given row is last which is the row to add new entries to table
     * model.
     * @param row Row index to check
     * @return true if additions are shown and the row is the last one
     */
    private boolean isAdditionRow(int row) {
        // Computed from the current flag, so it depends on m_Additions being set before
        // getRowCount is read.
        return m_Additions && (row == (getRowCount() - 1));
    }

    /**
     * Sets the row updater.
     * @param updater Updater used to create new rows
     */
    public void setUpdater(ModelUpdater updater) {
        m_Updater = updater;
    }

    public ModelUpdater getUpdater() {
        return m_Updater;
    }

    /**
     * Attaches a model updater for adding new rows.
     */
    public interface ModelUpdater {

        /**
         * To be called when a new row requested from the last row.
         * @param model TableModel to add to.
         * @param value Unique value behind the value of the first column, it's
         * necessary to create the new row.
         * @return Whether it was created successfully.
         */
        boolean addNewRow(TableModel model, Object value);
    }

}
