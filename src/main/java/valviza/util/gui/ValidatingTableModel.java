package valviza.util.gui;

import javax.swing.table.TableModel;

import valviza.util.Problem;

/**
 * A table where each entry is checked for validity and an appropriate message returned.
 */
public interface ValidatingTableModel
extends TableModel {
    /**
     * Is the cell specified by <code>value</code> at <code>rowIndex</code> and
     * <code>columnIndex</code> valid.
     * @param value the value to check.
     * @param rowIndex the model row index.
     * @param columnIndex the model column index.
     * <br>
     * @return <code>null</code> if valid, otherwise a <code>Problem</code>
     *         describing what is wrong.
     */
    public Problem isCellValid(Object value,
                               int rowIndex,
                               int columnIndex
                               );
}
