/*
 * Shows an experiment's measured data in two linked tables, inside a tabbed view that also holds
 * general, control and language panels. MeasuredDataTableModel lists one measured variable per
 * row, with measurement times across the columns. AltMeasuredDataTableModel shows the same data
 * transposed: one time per row and one variable per column. Both models read and write the single
 * ExperimentPerformed returned by getExperiment(), so an edit made in one table appears in the
 * other once that table fires its own change events. The constructor builds the tables before
 * MeasuredDataPanel and the panels before the tabs, and it defers table sizing with invokeLater.
 * Tab and focus changes reach the panels through updateTabView and updateTabButtons.
 */
package valviza.gpromskit.views;

import com.valviza.swing.table.AbstractSimpleTableAction;
import com.valviza.swing.table.PSESortableTable;
import com.valviza.swing.table.PSETable;
import com.valviza.swing.table.SimpleTableDeleteAction;
import com.valviza.swing.table.SimpleTableDeleteColumnAction;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import valviza.commonkit.controllers.AlternateScrollViewAction;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.AbstractGrainViewFactory;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewFactory;
import valviza.gpromskit.models.ExperimentPerformedEntity;
import valviza.gpromskit.models.ProcessProvider;
import valviza.gpromskit.models.mv.ExperimentPerformed;
import valviza.gpromskit.models.mv.MeasureVariable;
import valviza.gpromskit.models.mv.MeasurementSensor;
import valviza.gpromskit.models.mv.Variable;
import valviza.gpromskit.unitspec.MiaLabelProvider;
import valviza.gpromskit.views.mia.CalculatedVariableTreeModelFactory;
import valviza.gpromskit.views.mia.MiaConfiguration;
import valviza.gpromskit.views.mia.MiaTableCellRenderer;
import valviza.gpromskit.views.mia.MiaTableSorterComparator;
import valviza.gpromskit.views.mia.SelectMiaAction;
import valviza.gpromskit.views.mv.AbstractMeasurementTableModel;
import valviza.gpromskit.views.mv.MVTables;
import valviza.gpromskit.views.mv.TablePopupProviderPanel;
import valviza.util.gui.ColourUtilities;
import valviza.util.gui.ComboBoxTableCellRenderer;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.NewTableCell;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.TableUtilities;

/**
 * The measured-data tab, with both tables and its button panel, is built here; the other panels
 * are assigned in the constructor from fields and factory methods that this body does not declare.
 */
public class ExperimentPerformedView extends AbstractExperimentView<ExperimentPerformedEntity> {
    //======================
    // Instance constants
    //======================
    private final MeasuredDataTableModel m_DataTableModel;
    /**
     * Transposed model. Column 0 holds the row labels and the times, rows 0 to 2 are name, sensor
     * and variance model, rows 3 and up are times, and each later column is one variable.
     */
    private final AltMeasuredDataTableModel m_AltDataTableModel;
    private final PSETable m_DataTable;
    /**
     * This table is the one first placed in m_DataScrollPane; the Transpose action can then swap
     * m_DataTable into the viewport.
     */
    private final PSETable m_AltDataTable;
    /**
     * Renders the variable-name cells in both tables: column 0 of the row-wise table and row 0 of
     * the transposed one.
     */
    private final MiaTableCellRenderer m_MiaRenderer;

    /**
     * Lets the grain framework build one view for each entity without naming this class.
     */
    public static final GrainViewFactory<ExperimentPerformedEntity> FACTORY = new AbstractGrainViewFactory<ExperimentPerformedEntity>() {
        public GrainView<ExperimentPerformedEntity> createView(ExperimentPerformedEntity exp) {
            return new ExperimentPerformedView(exp);
        }
    };

    //======================
    // Instance variables
    //======================
    private JScrollPane m_DataScrollPane = null; 
    /**
     * Null until the constructor's last panel step; warnInvalidTime uses it as the parent of its
     * error dialog.
     */
    private MeasuredDataPanel m_DataPanel = null;

    /**
     * Inner class, so its constructor can pass the outer view's model and view panel to the
     * measurement base model.
     */
    private abstract class AbstractDataTableModel extends AbstractMeasurementTableModel {
        public AbstractDataTableModel() {
            super(getModel(), getViewPanel());
        }

        // Overridden MeasurementTableModel methods

        public final void endEditing() {
            // Fires a structure change rather than a data change, because finishing an edit may
            // have added a variable or a time and so changed the row or column count.
            finishEditing(/* wasUserEdit = */ true);
            fireTableStructureChanged();
        }

        /**
         * Returns true exactly when editing is allowed; in the row-wise model that is also exactly
         * when its last column is the "Add new time" column.
         */
        public final boolean getIgnoreLastModelColumn() {
            return isEditAllowed();
        }

        // Overridden SortableTableModel methods

        public boolean isSortable(int columnIdx) {
            // Ensure "Add new XXX" cell is at foot
            return (!isEditAllowed() || columnIdx != getColumnCount() -1);
        }

        // Common methods

        protected void warnInvalidTime(Double time) {
            // Shows the error over the measured-data panel; both subclasses override this to also
            // return focus to their table.
            PSEOptionPane.showMessageDialog(m_DataPanel, "Invalid time " + time.toString(), "Measurement", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Every index is offset: model row r shows variable r - 1, and model column c shows time c -
     * 3.
     */
    private class MeasuredDataTableModel extends AbstractDataTableModel {
        //==================
        // Constants
        //==================
        static final int s_XROW = 1;
        /**
         * These values equal the offsets this model subtracts in its index arithmetic: rowIdx - 1
         * and columnIdx - 3.
         */
        static final int s_XCOL = 3;
        
        //======================
        // Instance variables
        //======================
        private int[] m_IgnoreModelRows = null;
        /**
         * Both arrays are built once in the constructor and returned as they are by the
         * getIgnoreModel... methods.
         */
        private int[] m_IgnoreModelColumns = null;

        /*package*/ MeasuredDataTableModel() {
            // One entry, matching the single time row above the variable rows.
            m_IgnoreModelRows = new int[1];
            TableUtilities.initIndices(m_IgnoreModelRows);
            
            // Three entries, matching the name, sensor and variance-model columns before the first
            // time column.
            m_IgnoreModelColumns = new int[3];
            TableUtilities.initIndices(m_IgnoreModelColumns);
        }

        // Common methods

        public Class<?> getColumnClass(int columnIdx) {
            switch (columnIdx) {
            case 0:
            case 1:
                return String.class;
            case 2:
                return MeasurementSensor.class;
            default:
                return Double.class;
            }
        }

        public int getColumnCount() {
            // Adds 3 for the fixed leading columns. For example, 4 times with editing allowed
            // gives 3 + 4 + 1 = 8 columns, and model column 7 is "Add new time".
            int num = getExperiment().getMeasurementTimeCount() + 3;
            if (isEditAllowed())
                ++num; // Add new time
            
            return num;
        }

        public String getColumnName(int columnIdx) {
            switch (columnIdx) {
            case 0:
                return "Measured variable";
            case 1:
                return "Sensor";
            case 2:
                return "Variance model";
            default:
                return "";
            }
        }

        public int getRowCount() {
            // Adds 1 for the time row. For example, 2 variables with the new-variable cell visible
            // gives 4 rows, and row 3 is the entry row.
            int num = 1 + getExperiment().getMeasurementCount();
            if (isNewVariableCellVisible())
                ++num;
            
            return num;
        }

        public Object getValueAt(int rowIdx, int columnIdx) {
            // Real cells are handled here; the else branch serves only the entry row and entry
            // column.
            if (!isNewRowIndex(rowIdx) && !isNewColumnIndex(columnIdx)) {
                // Worked example: model cell (3, 5) maps to variable 2 and time 2. Both indices
                // may be negative or past the end, so every use below is guarded.
                int mtIdx = columnIdx - 3;
                int varIdx = rowIdx - 1;
                int timeCount = getExperiment().getMeasurementTimeCount();
                // The time row shows a "Time" label in column 0, blanks over the sensor and
                // variance columns, and each time value above its column.
                if (rowIdx == 0) {
                    switch (columnIdx) {
                    case 0:
                        return "Time";
                    case 1:
                    case 2:
                        return null;
                    default:
                        // A column index past the time count falls out of the switch and returns
                        // null.
                        if (mtIdx < timeCount) {
                            return getExperiment().getMeasurementTime(mtIdx);
                        }
                    }
                }
                else if (varIdx < getExperiment().getMeasurementCount()) {
                    MeasureVariable meaVar = getExperiment().getMeasurement(varIdx);
                    Double time = null;
                    String mvName = meaVar.getName();
                    switch (columnIdx) {
                    case 0:
                        return mvName;
                    case 1:
                    {
                        // Sensor fallback order: the variable's own sensor name; otherwise the
                        // variable's name, if the experiment has a sensor of that name; otherwise
                        // UNSPECIFIED.
                        String result = meaVar.getSensorName();
                        if (result == null) {
                            if (getExperiment().getMeasurementSensor(mvName) != null) {
                                // If there is a sensor of the same name, use that as default
                                return mvName;
                            }
                            else {
                                return MeasurementSensor.UNSPECIFIED;
                            }
                        }
                        return result;
                    }
                    case 2:
                        // The variance cell returns a MeasurementSensor object. It is the
                        // experiment's sensor when one is found; otherwise a new one made from the
                        // sensor name, or UNSPECIFIED when there is no name.
                        MeasurementSensor sensor = getExperiment().getSensorForMeasurement(meaVar);
                        if (sensor == null) {
                            String effectiveSensor = meaVar.getSensorName();
                            if (effectiveSensor != null) {
                                return new MeasurementSensor(effectiveSensor);
                            }
                            else {
                                return MeasurementSensor.UNSPECIFIED;
                            }
                        }
                        return sensor;
                    default:
                        // A blank cell (null) means the variable has no value at that time. The
                        // break leads to the null return at the end.
                        if (mtIdx < timeCount) {
                            time = getExperiment().getMeasurementTime(mtIdx);
                            if (meaVar.containsTime(time)) {
                                return meaVar.getValue(time);
                            }
                        }
                        break;
                    }
                }
            }
            else {
                assert isEditAllowed();
                // Only the name cell of the entry row and the time-row cell of the entry column
                // show the NewTableCell placeholder; every other entry cell is null.
                if ((isNewRowIndex(rowIdx) && columnIdx == 0) || 
                    (isNewColumnIndex(columnIdx) && rowIdx == 0))
                    return NewTableCell.INSTANCE;
            }
            return null;
        }

        /**
         * Uses isEditAllowed, because this model adds its last "Add new time" column only when
         * editing is allowed.
         */
        protected final boolean isNewColumnIndex(int columnIdx) {
            return (isEditAllowed() && columnIdx == getColumnCount() - 1);
        }

        public boolean isCellEditable(int rowIdx, int columnIdx) {
            if (!isEditAllowed())
                return false;
            
            // Header cells of the time row are read-only
            if (rowIdx == 0 && columnIdx < 3)
                return false;
            
            // Only the time row cell of the "Add new time" column is editable
            if (isNewColumnIndex(columnIdx) && rowIdx > 0)
                return false;
            
            // The name column, including the entry row's name cell, is editable only when
            // MiaConfiguration allows direct editing. This check runs before the entry-row rule
            // below.
            if (columnIdx == 0)
                return MiaConfiguration.isDirectEditingAllowed();
            
            // Only the name cell of the "Add new variable" row is editable
            if (isNewRowIndex(rowIdx))
                return false;

            return true;
        }

        public void setValueAt(Object value, int rowIdx, int columnIdx) {
            // Calls that bypass the table editor, such as paste, are held to the same editability
            // rules.
            if (!isCellEditable(rowIdx, columnIdx))
                return;
            
            int varIdx = rowIdx - 1;
            // Dispatch order matters: the entry row, then the entry column, then the existing
            // cells. The entry column's time-row cell is therefore treated as a new time, not as
            // an edit to an existing one.
            if (isNewRowIndex(rowIdx) && columnIdx == 0) {
                addNewMeasurementVariable(value, rowIdx, columnIdx);
            }
            else if (isNewColumnIndex(columnIdx)) {
                addNewMeasurementTime(value, rowIdx, columnIdx);
            }
            else {
                if (columnIdx == 0) {
                    // setVariableName takes the variable index, not the model row, so row 1 edits
                    // variable 0.
                    setVariableName(rowIdx - 1, value);
                }
                else if (columnIdx == 1) {
                    if (rowIdx == 0)
                        return;
                    setMeasurementSensor(varIdx, value);
                    if (value == null || "".equals(value)) {
                        // Clear the variance model along with the sensor
                        setMeasurementVariance(varIdx, "");
                    }
                }
                else if (columnIdx == 2) {
                    if (rowIdx == 0)
                        return;
                    setMeasurementVariance(varIdx, value);
                }
                else {
                    // Handles both the time row (renaming a time) and the data cells (setting a
                    // value).
                    updateMeasurement(value, rowIdx, columnIdx);
                }
            }
        }

        /**
         * Trims the text and ignores null or blank input. An invalid name triggers a warning; a
         * valid name is added to the experiment and the entity is updated.
         */
        private void addNewMeasurementVariable(Object value, int rowIdx, int columnIdx) {
            if (value == null)
                return;
            
            String txt = value.toString().trim();
            if (columnIdx == 0 && txt.length() > 0) {
                if (Variable.isValidName(txt)) {
                    getExperiment().addMeasurement(txt);
                    // Notifies both the edited entry row and the row after it, since the count
                    // grew by one.
                    fireTableRowsUpdated(rowIdx, rowIdx + 1);
                    updateEntity();
                }
                else {
                    warnInvalidName(txt);
                }
            }
        }

        /**
         * Only the time-row cell of the entry column adds a time. A value of 0 or more is added; a
         * negative value triggers a warning; input that doubleObject turns into null is ignored.
         */
        private void addNewMeasurementTime(Object value, int rowIdx, int columnIdx) {
            if (rowIdx == 0) {
                Double num = TableUtilities.doubleObject(value);
                if (num != null) {
                    if (num >= 0) {
                        getExperiment().addMeasurementTime(num);
                        // A structure change is needed because adding a time adds a column.
                        fireTableStructureChanged();
                    }
                    else {
                        warnInvalidTime(num);
                    }
                }
            }
        }

        /**
         * Maps the column to a time index and ignores the fixed columns and the entry column. For
         * example, column 3 is time 0.
         */
        private void updateMeasurement(Object value, int rowIdx, int columnIdx) {
            int mtIdx = columnIdx - 3;
            if (mtIdx < 0 || mtIdx >= getExperiment().getMeasurementTimeCount())
                return;
            
            Double num = TableUtilities.doubleObject(value);
            Double oldTime = getExperiment().getMeasurementTime(mtIdx);
            // Renaming a time needs a new, non-negative number that the experiment does not
            // already hold. For example, with times [0, 1, 2], changing time 1 to 2 does nothing,
            // because no two times may coincide.
            if (rowIdx == 0) {
                if (num != null && num < 0) {
                    warnInvalidTime(num);
                    return;
                }
                
                if (num != null && !num.equals(oldTime) && !getExperiment().containsTime(num)) {
                    getExperiment().replaceMeasurementTime(mtIdx, num);
                }
                else {
                    // An unchanged, empty or duplicate time leaves the early return before any
                    // event fires.
                    return;
                }
            }
            else {
                // In a data cell, a number sets the variable's value at that column's time, while
                // null removes that time from this variable only.
                int varIdx = rowIdx - 1;
                MeasureVariable meaVar = getExperiment().getMeasurement(varIdx);
                if (num != null) {
                    meaVar.addTimeValue(oldTime, num);
                }
                else {
                    meaVar.removeTime(oldTime);
                }
            }
            // The table is refreshed before updateEdit, so the view shows the new value before the
            // edit is recorded.
            fireTableDataChanged();
            updateEdit();
        }

        /**
         * Deletes variables. Only rows 1 through the variable count map to variables, so the time
         * row and the entry row are skipped.
         */
        public void deleteRows(int[] rows) {
            if (!isEditAllowed())
                return;
            
            boolean deleted = false;
            int idx = rows.length;
            // Works from the end of the array: with ascending row indices, higher variables are
            // removed first, so the lower indices still to come stay valid.
            while (--idx >= 0) {
                int varIdx = rows[idx] - 1;
                if (varIdx >= 0 && varIdx < getExperiment().getMeasurementCount()) {
                    getExperiment().removeMeasurement(varIdx);
                    deleted = true;
                }
            }
            if (deleted) {
                // The document is updated once, after all removals, and before the table is told.
                updateDocument();
                fireTableDataChanged();
            }
        }

        /**
         * Deletes times. A column maps to a time only from index 3 up to the time count, so the
         * fixed columns and the entry column are skipped.
         */
        public void deleteColumns(int[] columns) {
            if (!isEditAllowed())
                return;
            
            boolean deleted = false;
            int idx = columns.length;
            while (--idx >= 0) {
                int mtIdx = columns[idx] - 3;
                if (mtIdx >= 0 && mtIdx < getExperiment().getMeasurementTimeCount()) {
                    // Passing null as the new time is how this model removes a time.
                    getExperiment().replaceMeasurementTime(mtIdx, null);
                    deleted = true;
                }
            }
            if (deleted) {
                updateDocument();
                // Each removed time also removes a column, so a structure change is fired.
                fireTableStructureChanged();
            }
        }

        /**
         * Returns the same array on every call.
         */
        public int[] getIgnoreModelRows() {
            return m_IgnoreModelRows;
        }

        public int[] getIgnoreModelColumns() {
            return m_IgnoreModelColumns;
        }

        protected final void warnInvalidName(String name) {
            // Warns first, then gives focus back to this table so the user can retype the name.
            super.warnInvalidName(name);
            EntityViewUtilities.returnFocus(m_DataTable);
        }

        protected final void warnInvalidTime(Double time) {
            super.warnInvalidTime(time);
            EntityViewUtilities.returnFocus(m_DataTable);
        }

        // Overridden AbstractMeasurementTableModel methods

        protected boolean isCellForMiaValidation(Object value, int rowIdx, int columnIdx) {
            // Only existing names are checked by the measurement base model: column 0, rows 1
            // through the variable count.
            int varIdx = rowIdx - 1;
            return (columnIdx == 0 && varIdx >= 0 && 
                    varIdx < getExperiment().getMeasurementCount());
        }

        protected Variable getVariableAtCell(int rowIdx, int columnIdx) {
            // Row r maps to variable r - 1, so row 1 gives variable 0.
            int varIdx = rowIdx - 1;
            return getExperiment().getMeasurement(varIdx);
        }
    }

    /**
     * The transpose of MeasuredDataTableModel: model row r at or above 3 shows time r - 3, and
     * model column c at or above 1 shows variable c - 1.
     */
    private class AltMeasuredDataTableModel extends AbstractDataTableModel {
        //==================
        // Constants
        //==================
        static final int s_XROW = 3;
        /**
         * These values equal the offsets this model subtracts: rowIdx - 3 and columnIdx - 1.
         */
        static final int s_XCOL = 1;
        
        //======================
        // Instance variables
        //======================
        private int[] m_IgnoreModelRows = null;
        private int[] m_IgnoreModelColumns = null;

        /*package*/ AltMeasuredDataTableModel() {
            // Three entries, matching the name, sensor and variance-model rows above the first
            // time row.
            m_IgnoreModelRows = new int[3];
            TableUtilities.initIndices(m_IgnoreModelRows);
            
            // One entry, matching the label and time column to the left of the variable columns.
            m_IgnoreModelColumns = new int[1];
            TableUtilities.initIndices(m_IgnoreModelColumns);
        }

        // Common methods

        public Class<?> getColumnClass(int columnIdx) {
            // A column class covers a whole column, so here the sensor and variance rows get their
            // renderers and editors from the row-based overrides in createAltDataTable.
            if (isNewColumnIndex(columnIdx))
                return String.class;
            return Double.class;
        }

        public int getColumnCount() {
            // One label column plus one column per variable. For example, 2 variables with the
            // entry cell visible gives 4 columns.
            int newCols = 1 + getExperiment().getMeasurementCount();
            if (isNewVariableCellVisible())
                ++newCols;
            
            return newCols;
        }

        public String getColumnName(int columnIdx) {
            // Only column 0 gets a heading; variable names are shown in row 0 instead.
            if (columnIdx == 0)
                return " Time";
            
            return " ";
        }

        public int getRowCount() {
            // Three label rows plus one per time, plus the "Add new time" row when editing is
            // allowed. For example, 5 times while editable gives 9 rows.
            int num = 3 + getExperiment().getMeasurementTimeCount();
            if (isEditAllowed())
                ++num;
            
            return num;
        }

        public Object getValueAt(int rowIdx, int columnIdx) {
            if (!isNewRowIndex(rowIdx) && !isNewColumnIndex(columnIdx)) {
                // Worked example: model cell (4, 2) maps to time 1 and variable 1.
                int mtIdx = rowIdx - 3;
                int varIdx = columnIdx - 1;
                if (columnIdx == 0) {
                    // Row labels and measurement times
                    switch (rowIdx) {
                    case 0:
                        return "Variable Name";
                    case 1:
                        return "Sensor";
                    case 2:
                        return "Variance model";
                    default:
                        // Rows 3 and up in column 0 show the time values themselves; these are the
                        // cells a user edits to rename a time.
                        return getExperiment().getMeasurementTime(mtIdx);
                    }
                }
                else {
                    if (varIdx < getExperiment().getMeasurementCount()) {
                        MeasureVariable meaVar = getExperiment().getMeasurement(varIdx);
                        String mvName = meaVar.getName();
                        switch (rowIdx) {
                        case 0:
                            return getExperiment().getMeasurement(varIdx).getName();
                        case 1:
                        {
                            // Same fallback as the row-wise model, with the branches written the
                            // other way round: the sensor name, then the variable name if a sensor
                            // of that name exists, then UNSPECIFIED.
                            String sensorName = meaVar.getSensorName();
                            if (sensorName == null) {
                                if (getExperiment().getMeasurementSensor(mvName) == null) {
                                    return MeasurementSensor.UNSPECIFIED;
                                }
                                else {
                                    return mvName;
                                }
                            }
                            return sensorName;
                        }
                        case 2:
                            // As in the row-wise model, returns a MeasurementSensor object for the
                            // variance-model editor.
                            MeasurementSensor sensor = getExperiment().getSensorForMeasurement(meaVar);
                            if (sensor == null) {
                                String effectiveSensor = meaVar.getSensorName();
                                if (effectiveSensor != null) {
                                    return new MeasurementSensor(effectiveSensor);
                                }
                                else {
                                    return MeasurementSensor.UNSPECIFIED;
                                }
                            }
                            return sensor;
                        default:
                            {
                                // The value at this row's time, or null (a blank cell) when the
                                // variable has none there.
                                Double time = getExperiment().getMeasurementTime(mtIdx);
                                if (meaVar.containsTime(time)) {
                                    return meaVar.getValue(time);
                                }
                                
                                break;
                            }
                        }
                    }
                }
            }
            else {
                assert isEditAllowed();
                if ((isNewRowIndex(rowIdx) && columnIdx == 0) || 
                    (isNewColumnIndex(columnIdx) && rowIdx == 0))
                    return NewTableCell.INSTANCE;
            }

            return null;
        }

        public boolean isNewRowIndex(int rowIdx) {
            // The entry row exists only when editing is allowed, so the new-time entry is always
            // the last row.
            return (isEditAllowed() && rowIdx == getRowCount() - 1);
        }

        public boolean isNewColumnIndex(int columnIdx) {
            // Depends on isNewVariableCellVisible rather than isEditAllowed, matching how
            // getColumnCount adds its extra column.
            return (isNewVariableCellVisible() && columnIdx == getColumnCount() - 1);
        }

        public boolean isCellEditable(int rowIdx, int columnIdx) {
            // Column 0 of the three label rows is read-only; the time cells below them in column 0
            // can be edited.
            if (!isEditAllowed() || (rowIdx < 3 && columnIdx == 0))
                return false;
        
            // Only the name cell of the "Add new variable" column is editable
            if (isNewColumnIndex(columnIdx) && rowIdx > 0)
                return false;
            
            // In the new-time row, only column 0 takes input.
            if (isNewRowIndex(rowIdx) && columnIdx > 0)
                return false;

            // Name cells follow the same MiaConfiguration setting as column 0 of the row-wise
            // table.
            if (rowIdx == 0 && 
                    !MiaConfiguration.isDirectEditingAllowed())
                return false;
            
            return true;
        }

        public void setValueAt(Object value, int rowIdx, int columnIdx) {
            int varIdx = columnIdx - 1;
            // A row index past the end is pulled back to the last row. When editing is allowed,
            // that is the new-time row.
            int lastRow = getRowCount()-1;
            if (rowIdx > lastRow)
                rowIdx = lastRow;
            
            // Column 0 of the last row adds a new time. This check runs before the entry-column
            // check, so the bottom-left cell is never treated as a new variable.
            if (rowIdx >= lastRow && columnIdx == 0) { // new time row, or new time cell (bottom left)
                addNewMeasurementTime(value, rowIdx, columnIdx);
            }
            else if (isNewColumnIndex(columnIdx)) {
                addNewMeasurementVariable(value, rowIdx, columnIdx);
            }
            else if (rowIdx == 0) {
                // Row 0 holds the names, so varIdx is used directly as the variable index.
                setVariableName(varIdx, value);
            }
            else if (rowIdx == 1) {
                // Column 0 of rows 1 and 2 holds the labels, which are never written.
                if (columnIdx == 0)
                    return;
                setMeasurementSensor(varIdx, value);
            }
            else if (rowIdx == 2) {
                if (columnIdx == 0)
                    return;
                setMeasurementVariance(varIdx, value);
            }
            else {
                // Rows 3 and up: time renames in column 0, and values in the other columns.
                updateMeasurement(value, rowIdx, columnIdx);
            }
        }

        private void addNewMeasurementVariable(Object value, int rowIdx, int columnIdx) {
            if (value == null)
                return;
            
            String txt = value.toString().trim();
            // Only the name row of the entry column adds a variable. A structure change is needed
            // because each variable is a column here.
            if (rowIdx == 0 && txt.length() > 0) {
                if (Variable.isValidName(txt)) {
                    getExperiment().addMeasurement(txt);
                    fireTableStructureChanged();
                    updateEntity();
                }
                else {
                    warnInvalidName(txt);
                }
            }
        }

        private void addNewMeasurementTime(Object value, int rowIdx, int columnIdx) {
            // Only column 0 of the new-time row takes input. The rules match the row-wise model: a
            // number of 0 or more is added, and a negative number triggers a warning.
            if (columnIdx == 0) { // first column in time rows
                Double num = TableUtilities.doubleObject(value);
                if (num != null) {
                    if (num >= 0) {
                        getExperiment().addMeasurementTime(num);
                        fireTableRowsUpdated(rowIdx, rowIdx+1);
                    }
                    else {
                        warnInvalidTime(num);
                    }
                }
            }
        }

        /**
         * Maps the row to a time index and ignores the three label rows.
         */
        private void updateMeasurement(Object value, int rowIdx, int columnIdx) {
            int mtIdx = rowIdx - 3;
            if (mtIdx < 0)
                return;
            
            int mtUB = getExperiment().getMeasurementTimeCount();
            if (mtIdx > mtUB)
                return;
            
            // A write to the new-time row in a data column goes to the last existing time. For
            // example, with 3 times, row 6 gives index 3, which is redirected to time 2. Column 0,
            // or an experiment with no times, is ignored.
            if (mtIdx == mtUB) {
                if (columnIdx == 0 || mtUB == 0)
                    return;
                mtIdx = mtUB - 1;
            }
            int varIdx = columnIdx - 1;
            Double num = TableUtilities.doubleObject(value);
            Double oldTime = getExperiment().getMeasurementTime(mtIdx);
            // Column 0 holds the time value itself, so an edit there is a rename, under the same
            // rule as the row-wise model: a new, non-negative time that is not already present.
            if (columnIdx == 0) {
                if (num != null && num < 0) {
                    warnInvalidTime(num);
                    return;
                }
                
                if (num != null && !num.equals(oldTime) && !getExperiment().containsTime(num)) {
                    getExperiment().replaceMeasurementTime(mtIdx, num);
                }
                else {
                    return;
                }
            }
            else if (varIdx < getExperiment().getMeasurementCount()) {
                MeasureVariable meaVar = getExperiment().getMeasurement(varIdx);
                if (num != null) {
                    meaVar.addTimeValue(oldTime, num);
                }
                else {
                    meaVar.removeTime(oldTime);
                }
            }
            fireTableDataChanged();
            updateEdit();
        }

        /**
         * Any requested table change is answered with a full structure change.
         */
        protected void ensureTableChange() {
            fireTableStructureChanged();
        }

        /**
         * Deletes times. Only rows 3 up to the time count map to times, so the label rows and the
         * entry row are skipped; the array is walked from its end.
         */
        public void deleteRows(int[] rows) {
            if (!isEditAllowed())
                return;
            
            boolean deleted = false;
            int idx = rows.length;
            while (--idx >= 0) {
                int mtIdx = rows[idx] - 3;
                if (mtIdx >= 0 && mtIdx < getExperiment().getMeasurementTimeCount()) {
                    getExperiment().replaceMeasurementTime(mtIdx, null);
                    deleted = true;
                }
            }
            if (deleted) {
                updateDocument();
                fireTableDataChanged();
            }
        }

        /**
         * Deletes variables. Column 0 and the entry column fall outside the variable range and are
         * skipped.
         */
        public void deleteColumns(int[] columns) {
            if (!isEditAllowed())
                return;
            
            boolean deleted = false;
            int idx = columns.length;
            while (--idx >= 0) {
                int varIdx = columns[idx] - 1;
                if (varIdx >= 0 && varIdx < getExperiment().getMeasurementCount()) {
                    getExperiment().removeMeasurement(varIdx);
                    deleted = true;
                }
            }
            if (deleted) {
                updateDocument();
                // Removing a variable removes a column, so a structure change is fired.
                fireTableStructureChanged();
            }
        }

        // Overridden MeasurementTableModel methods

        public int[] getIgnoreModelRows() {
            // Returns the same array on every call.
            return m_IgnoreModelRows;
        }

        public int[] getIgnoreModelColumns() {
            return m_IgnoreModelColumns;
        }

        protected final void warnInvalidName(String name) {
            // Focus goes back to the transposed table, the one whose model raised the warning.
            super.warnInvalidName(name);
            EntityViewUtilities.returnFocus(m_AltDataTable);
        }

        protected final void warnInvalidTime(Double time) {
            super.warnInvalidTime(time);
            EntityViewUtilities.returnFocus(m_AltDataTable);
        }

        // Overridden AbstractMeasurementTableModel methods

        protected boolean isCellForMiaValidation(Object value, int rowIdx, int columnIdx) {
            int varIdx = columnIdx - 1;
            // Only existing name cells are checked: row 0, columns 1 through the variable count.
            return (rowIdx == 0 && varIdx >= 0 && varIdx < getExperiment().getMeasurementCount());
        }

        protected Variable getVariableAtCell(int rowIdx, int columnIdx) {
            // Column c maps to variable c - 1.
            int varIdx = columnIdx - 1;
            return getExperiment().getMeasurement(varIdx);
        }

    }
    
    /**
     * Holds the measured-data tab: one scroll pane whose view swaps between the two tables, and a
     * row of buttons below it.
     */
    private class MeasuredDataPanel extends TablePopupProviderPanel {
        //======================
        // Instance variables
        //======================
        private JButton m_DelRowButton = null;
        private JButton m_DelColButton = null;

        public MeasuredDataPanel() {
            super(new BorderLayout());

            // Adds a delete-column item to this panel's popup.
            setShowsDeleteColumnMenuItem(true);
            setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            // The transposed table is the first view; the Transpose action swaps the other table
            // in later.
            m_DataScrollPane = new JScrollPane(m_AltDataTable);
            m_AltDataTable.setMinimumRowsToShow(4);
            
            add(m_DataScrollPane, BorderLayout.CENTER);
            
            JComponent buttonPanel = createButtonPanel();
            add(buttonPanel, BorderLayout.SOUTH);
            
            // Auto-resize is turned off only while there are more columns than the fixed ones. The
            // check runs once, at construction.
            if (m_DataTable.getColumnCount() > 3) {
                m_DataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            }
            if (m_AltDataTable.getColumnCount() > 2) {
                m_AltDataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            }
            
            // Both tables register resizing against the same scroll pane, since either may be its
            // view. They pass fixed counts of 3 and 2 respectively.
            m_DataTable.initStructureResizing(3, m_DataScrollPane);
            m_AltDataTable.initStructureResizing(2, m_DataScrollPane);
            PSETable.initTableColumnResizing(m_DataScrollPane);
        }

        private JComponent createButtonPanel() {
            // The delete buttons start bound to the transposed table's actions, because that table
            // is shown first; updateButtons rebinds them when focus moves.
            SimpleTableDeleteAction delAction = m_AltDataTable.getDeleteAction();
            m_DelRowButton = DialogUtilities.createTextOnlyNonFocusingButton(delAction);
            m_DelRowButton.setText("Delete row");
            
            SimpleTableDeleteColumnAction delColAction = m_AltDataTable.getDeleteColumnAction();
            m_DelColButton = DialogUtilities.createTextOnlyNonFocusingButton(delColAction);
            m_DelColButton.setText("Delete column");
            
            // Calls entityChangeDeferred after a column delete in the transposed table and after a
            // delete in the row-wise table.
            ActionListener significantEventListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    entityChangeDeferred();
                }
            };
            m_AltDataTable.getDeleteColumnAction().addActionListener(significantEventListener);
            m_DataTable.getDeleteAction().addActionListener(significantEventListener);

            ProcessProvider pp = getModel().getProcessProvider();
            // Lets the user pick measured variables from a tree built by
            // CalculatedVariableTreeModelFactory, using this entity's process provider and a
            // MeasurementUpdater.
            SelectMiaAction selectMiaAction = new SelectMiaAction("&Select measured variables...", 
                "Select measured variables", pp, new MeasurementUpdater(), new CalculatedVariableTreeModelFactory());
            m_MiaActionsEnabler.addAction(selectMiaAction);
            
            // Swaps which of the two tables the shared scroll pane shows.
            Action altAction = new AlternateScrollViewAction("Transpose", m_DataScrollPane, m_DataTable, m_AltDataTable);
            JButton altButton = new JButton(altAction);
            altButton.setMnemonic('T');
            
            return DialogUtilities.createFlowPanel(new JComponent[] { 
                new JButton(selectMiaAction),
                m_DelRowButton,
                m_DelColButton, altButton
            });
        }

        /**
         * Only a focused data table moves the buttons' actions; any other focus keeps the current
         * binding.
         */
        public void updateButtons(JComponent focusOwner) {
            if (focusOwner == m_DataTable || focusOwner == m_AltDataTable) {
                PSETable table = (PSETable) focusOwner;
                m_DelRowButton.setAction(table.getDeleteAction());
                m_DelColButton.setAction(table.getDeleteColumnAction());
            }
            // setAction copies the action's name and icon onto the button, so the fixed text and
            // the empty icon are set again afterwards.
            m_DelRowButton.setText("Delete row");
            m_DelColButton.setText("Delete column");
            m_DelRowButton.setIcon(null);
            m_DelColButton.setIcon(null);
        }

        public void updateSortableTables() {
            // Both models fire, so the table not currently shown is also current when swapped in.
            m_DataTableModel.fireTableStructureChanged();
            m_AltDataTableModel.fireTableStructureChanged();
        }

        public void updateView() {
            updateSortableTables();
            if (m_DataScrollPane != null) {
                JViewport vp = m_DataScrollPane.getViewport();
                if (vp != null) {
                    // Focus goes to whichever table the viewport shows at the moment, not to a
                    // fixed one.
                    EntityViewUtilities.returnFocus(vp.getView());
                }
            }
            revalidate();
            repaint();
        }
    }


    /**
     * Construction order matters: both tables must exist before MeasuredDataPanel, whose
     * constructor reads m_DataTable and m_AltDataTable. m_MiaRenderer is assigned before it too,
     * since its column sizing renders the cells, whose renderer overrides read it.
     */
    public ExperimentPerformedView(ExperimentPerformedEntity exptEntity) {
        super(exptEntity);

        // The general panel is built from the initial-condition table it needs.
        m_IcTableModel = new InitialConditionTableModel();
        m_IcTable = createIcTable(m_IcTableModel);
        m_GeneralPanel = new GeneralPanel(true);
        
        // The three control tables are built before ControlPanel, which is assigned after them.
        m_ControlTypeTableModel = new ControlTypeTableModel();
        m_ControlTypeTable = createControlTypeTable(m_ControlTypeTableModel);
        m_TiTableModel = new TimeInvariantControlTableModel();
        m_TimeInvariantControlTable = createTiTable(m_TiTableModel);
        m_PwcTableModel = new PiecewiseConstantControlTableModel();
        m_PiecewiseConstantControlTable = createPiecewiseTable("Piecewise-constant control", m_PwcTableModel);
        m_PwlTableModel = new PiecewiseLinearControlTableModel();
        m_PiecewiseLinearControlTable = createPiecewiseTable("Piecewise-linear control", m_PwlTableModel);
        m_ControlPanel = new ControlPanel();
        
        // Each data table is created right after its model, since the factory methods wrap the
        // model in a table.
        m_DataTableModel = new MeasuredDataTableModel();
        m_DataTable = createDataTable(m_DataTableModel);
        m_AltDataTableModel = new AltMeasuredDataTableModel();
        m_AltDataTable = createAltDataTable(m_AltDataTableModel);
        m_MiaRenderer = new MiaTableCellRenderer(exptEntity.getProcessProvider());
        m_DataPanel = new MeasuredDataPanel();
        
        // Both tables are resized on a later turn of the event queue, after the tabs are inserted
        // and the view is laid out.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                m_DataTable.resizeToFitEnclosingView();
                m_AltDataTable.resizeToFitEnclosingView();
            }            
        });
        
        // This call order sets the tab order: general, controls, measured data, language.
        insertTab(GrainTab.GENERAL, m_GeneralPanel);
        insertTab(GrainTab.CONTROLS, m_ControlPanel);
        insertTab(GrainTab.MEASURED_DATA, m_DataPanel); 
        insertTab(GrainTab.LANGUAGE, m_EditorPanel);
        getViewPanel().revalidate();
        initTabListener();

        // The entity's writability sets whether the view, including both data tables, can be
        // edited.
        setEditable(exptEntity.isWritable());
        completeConstruction(exptEntity);
    }
    
    /**
     * Returns renderer for non-editable row header cell.
     */
    private TableCellRenderer createRowHeaderRenderer() {
        // A header-style renderer with a background brightened from the table header colour.
        TableCellRenderer renderer = PSETable.createHeaderLikeRenderer(
                true, null, ColourUtilities.getBrighterColour(
                    UIManager.getColor( "TableHeader.background" ), 0.95), 
                    null, 
                    null, 
                    true);
        // The label is right-aligned only when the renderer is a JLabel; otherwise it is returned
        // unchanged.
        if (renderer instanceof JLabel) {
            JLabel label = (JLabel)renderer;
            label.setHorizontalAlignment( SwingConstants.RIGHT);
        }
        return renderer;
    }
    

    private DefaultTableCellRenderer createNewMeasureVariableRenderer() {
        // Fills the placeholder cell of the "Add new variable" entry.
        return PSETable.createNewCellRenderer("Add new variable", "Edit to add new measurement variable");
    }

    private DefaultTableCellRenderer createNewMeasureTimeRenderer() {
        // Fills the placeholder cell of the "Add new time" entry. Both tables use it.
        return PSETable.createNewCellRenderer("Add new time", "Edit to add new measurement time");
    }
    
    /**
     * Builds the row-wise table with its own renderer and editor instances; none are shared with
     * the transposed table.
     */
    private PSETable createDataTable(final MeasuredDataTableModel tableModel) {
        final ComboBoxTableCellRenderer sensorRenderer;
        final VarianceTableCellEditor varianceCellEditor;
        final TableCellRenderer rowHeaderRenderer = createRowHeaderRenderer();
        final TableCellRenderer newVariableRenderer = createNewMeasureVariableRenderer();
        final TableCellRenderer newTimeRenderer = createNewMeasureTimeRenderer();
        final TableCellEditor sensorEditor;

        sensorRenderer = new ComboBoxTableCellRenderer();
        varianceCellEditor = new VarianceTableCellEditor();
        // The variance editor is allowed to offer a default model.
        varianceCellEditor.getVarianceEditor().setDefaultModelAllowed(true);

        final JComboBox sensorCb = createMeasurementSensorComboBox();
        sensorEditor = new DefaultCellEditor(sensorCb);

        final PSESortableTable table = new PSESortableTable(tableModel) {
            // Overridden JTable methods

            public TableCellRenderer getCellRenderer(int row, int column) {
                // Renderer choice by model column: row 0 uses the header renderer in column 0 and,
                // when editable, the new-time renderer in the last column. The entry row's name
                // cell gets the new-variable renderer, and a writable view shows sensors through
                // the combo renderer. Remaining name cells use m_MiaRenderer, and everything else
                // uses the default renderer for its column class.
                int modCol = convertColumnIndexToModel(column);
                if (row == 0) {
                    if (modCol == 0) {
                        return rowHeaderRenderer;
                    }
                    else if (modCol == getColumnCount() - 1) {
                        // When it is not editable, the last cell of row 0 is an ordinary time and
                        // uses the default renderer.
                        if (isCellEditable(row, column)) {
                            return newTimeRenderer;
                        }
                    }
                }
                else if (modCol == 0 && tableModel.isNewRowIndex(row)) {
                    return newVariableRenderer;
                }
                else if (ExperimentPerformedView.this.isWritable() && modCol == 1 && !tableModel.isNewRowIndex(row)) {
                    return sensorRenderer;
                }
                if (modCol == 0) 
                    return m_MiaRenderer;

                return super.getCellRenderer(row, column);
            }

            // The sensor column always uses the combo editor. For the variance column, the editor
            // is first given the sensor it should describe.
            public TableCellEditor getCellEditor(int row, int column) {
                int modCol = convertColumnIndexToModel(column);
                switch (modCol) {
                case 1:
                    return sensorEditor;
                case 2:
                    // The view row is converted to a model row before the - 1 offset, so sorting
                    // does not pick the wrong variable.
                    MeasureVariable meaVar = getExperiment().getMeasurement(
                            TableUtilities.convertRowIndexToModel(this, row) - 1);
                    varianceCellEditor.getVarianceEditor().setSensorName(
                            (meaVar.getSensorName() == null) ? meaVar.getName() : meaVar.getSensorName());
                    return varianceCellEditor;
                default:
                    return super.getCellEditor(row, column);
                }
            }
        };
        MVTables.setCommonProps(table);
        MVTables.addCompletionSupport(table, m_CompletionQuery);
        table.setName("(rowwise) measurements");
        table.setColumnSelectionAllowed(true);
        // Sorts with a Mia comparator that gets its labels from the process provider.
        table.setTableSorterComparator(
                new MiaTableSorterComparator(tableModel, 
                        new MiaLabelProvider(getModel().getProcessProvider())));
        // Rows are at least as tall as the sensor combo box, so the combo renderer and editor fit
        // in the cells.
        table.setRowHeight(Math.max(sensorCb.getPreferredSize().height, table.getRowHeight()));
        // These defaults cover column 2, which getColumnClass reports as MeasurementSensor.
        table.setDefaultRenderer(MeasurementSensor.class, new VarianceTableCellRenderer());
        table.setDefaultEditor(MeasurementSensor.class, varianceCellEditor);
        table.enableCutAction();
        return table;
    }
    
    /**
     * Builds the transposed table. Here the sensor and variance settings run along rows, so its
     * overrides choose by row rather than by column.
     */
    private PSETable createAltDataTable(final AltMeasuredDataTableModel tableModel) {
        final ComboBoxTableCellRenderer sensorRenderer;
        final VarianceTableCellEditor varianceCellEditor;
        final TableCellRenderer rowHeaderRenderer = createRowHeaderRenderer();
        final TableCellRenderer newTimeRenderer = createNewMeasureTimeRenderer();
        final TableCellEditor sensorEditor;

        sensorRenderer = new ComboBoxTableCellRenderer();
        varianceCellEditor = new VarianceTableCellEditor();
        varianceCellEditor.getVarianceEditor().setDefaultModelAllowed(true);

        final JComboBox sensorCb = createMeasurementSensorComboBox();
        sensorEditor = new DefaultCellEditor(sensorCb);

        final PSESortableTable table = new PSESortableTable(tableModel) {
            // Overridden JTable methods

            public TableCellRenderer getCellRenderer(int row, int column) {
                int modCol = convertColumnIndexToModel(column);
                // Column 0 uses the header renderer for the three label rows and, when editable,
                // the new-time renderer for the last row.
                if (modCol == 0) {
                    if (row < 3) {
                        return rowHeaderRenderer;
                    }
                    else if (row == getRowCount() - 1 && isCellEditable(row, column)) {
                        return newTimeRenderer;
                    }
                }
                else if (ExperimentPerformedView.this.isWritable() && row == 1 && !tableModel.isNewColumnIndex(modCol)) {
                    return sensorRenderer;
                }
                // Row 0 name cells use m_MiaRenderer, except the entry column's placeholder.
                if (row == 0 && !tableModel.isNewColumnIndex(modCol)) 
                    return m_MiaRenderer;

                return super.getCellRenderer(row, column);
            }

            public TableCellEditor getCellEditor(int row, int column) {
                MeasureVariable meaVar;
                switch (row) {
                case 1:
                    return sensorEditor;
                case 2: 
                    // The column index is converted to a model column and shifted by one to get
                    // the variable index; the sensor name is set only when that variable exists.
                    int modCol = convertColumnIndexToModel(column) - 1;
                    if (modCol < getExperiment().getMeasurementCount()) {
                        meaVar = getExperiment().getMeasurement(modCol);
                        varianceCellEditor.getVarianceEditor().setSensorName(
                                (meaVar.getSensorName() == null) ? meaVar.getName() : meaVar.getSensorName());
                    }
                    return varianceCellEditor;
                default:
                    return super.getCellEditor(row, column);
                }
            }
        };
        MVTables.setCommonProps(table);
        MVTables.addCompletionSupport(table, m_CompletionQuery);
        table.setName("(columnwise) measurements");
        table.setColumnSelectionAllowed(true);
        // The model itself serves as this table's sort comparator.
        table.setTableSorterComparator(tableModel);
        table.setRowHeight(Math.max(sensorCb.getPreferredSize().height, table.getRowHeight()));
        table.setDefaultRenderer(MeasurementSensor.class, new VarianceTableCellRenderer());
        table.setDefaultEditor(MeasurementSensor.class, varianceCellEditor);
        table.enableCutAction();
        // Unlike the row-wise table, this one expands when a paste runs past its edges.
        MVTables.enableExpandOnPaste(table);
        return table;
    }
    
    protected ExperimentPerformed getExperiment() {
        // Both table models and both editors reach the experiment only through here.
        return getModel().getExperiment();
    }

    public Action[] getActions(GrainTab tab) {
        if (tab == GrainTab.MEASURED_DATA) {
            // The measured-data tab gets the dummy table actions instead of the inherited ones.
            return AbstractSimpleTableAction.getDummyTableActions(true);
        }
        return super.getActions(tab);
    }

    protected void updateTabView() {
        // Only the general, controls and measured-data tabs refresh here; any other tab is left
        // alone.
        switch (getTabbedPane().getSelectedGrainTab()) {
        case GENERAL: m_GeneralPanel.updateView(); break;
        case CONTROLS: m_ControlPanel.updateView(); break;
        case MEASURED_DATA: m_DataPanel.updateView(); break;
        }
    }

    protected void updateTabButtons(JComponent focusOwner) {
        // Only the controls and measured-data panels have buttons that follow focus.
        switch (getTabbedPane().getSelectedGrainTab()) {
        case CONTROLS: m_ControlPanel.updateButtons(focusOwner); break;
        case MEASURED_DATA: m_DataPanel.updateButtons(focusOwner); break;
        }
    }

    protected void updateSortableTables() {
        // The inherited tables are refreshed first, then both measurement tables.
        super.updateSortableTables();
        m_DataPanel.updateSortableTables();
    }

    /**
     * Sets whether the view and its measurement tables can be edited.
     */
    public void setEditable(boolean flag) {
        super.setEditable(flag);
        // Both tables are set, not just the one currently shown, so swapping views keeps the same
        // editability.
        m_DataTable.setEditable(flag);
        m_AltDataTable.setEditable(flag);
    }



}
