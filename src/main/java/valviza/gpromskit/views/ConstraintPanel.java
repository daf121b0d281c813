/*
 * Edits the end-point and interior-point constraints of an experiment to be designed, plus the
 * per-interval bounds of a varying interior-point constraint, in three tables stacked in split
 * panes. Each table model reads and writes the experiment returned by getExperiment() directly, so
 * the tables always show the live model rather than a copy. The interior-point model and the
 * varying-bounds model talk to the panel through property change events, and the field
 * m_CurrentConstraintName records which interior-point constraint the lower card panel shows.
 * Selecting a row in the interior-point table, or adding, renaming or toggling a constraint there,
 * reroutes through showVaryingInteriorPoint, which either fills and shows the varying-bounds card
 * or shows a blank card. Steady-state experiments have no interior-point section at all:
 * arrangeConstraints removes it and the interior models report zero rows.
 */
package valviza.gpromskit.views;

import com.google.common.annotations.VisibleForTesting;
import com.valviza.swing.table.PSESortableTable;
import com.valviza.swing.table.PSETable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import valviza.gpromskit.completion.DynamicQuery;
import valviza.gpromskit.models.AbstractExperimentEntity;
import valviza.gpromskit.models.ExperimentToDesignEntity;
import valviza.gpromskit.models.common.Constraint;
import valviza.gpromskit.models.common.EqualityConstraint;
import valviza.gpromskit.models.common.InequalityConstraint;
import valviza.gpromskit.models.common.InteriorPointConstraint;
import valviza.gpromskit.models.mv.ConstraintVariable;
import valviza.gpromskit.models.mv.ExperimentToBeDesigned;
import valviza.gpromskit.models.mv.Variable;
import valviza.gpromskit.unitspec.MiaLabelProvider;
import valviza.gpromskit.views.mia.CalculatedVariableTreeModelFactory;
import valviza.gpromskit.views.mia.MiaTableCellRenderer;
import valviza.gpromskit.views.mia.MiaTableSorterComparator;
import valviza.gpromskit.views.mia.PathTreeNode;
import valviza.gpromskit.views.mia.SelectMiaAction;
import valviza.gpromskit.views.mv.AbstractExperimentTableModel;
import valviza.gpromskit.views.mv.AbstractMiaExperimentTableModel;
import valviza.gpromskit.views.mv.MVTables;
import valviza.gpromskit.views.mv.TablePopupProviderPanel;
import valviza.util.Bounds;
import valviza.util.PSENumericFormat;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.Enabler;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.TableUtilities;
import valviza.util.gui.ValidatingDoubleRenderer;

/**
 * Holds three table models and their tables, the split panes that lay them out, and the name of
 * the interior-point constraint whose varying bounds are on show.
 */
@SuppressWarnings("serial")
class ConstraintPanel extends TablePopupProviderPanel
{
    /**
     * Property name fired by the interior-point model when a constraint is added; the new value
     * carries the added ConstraintVariable.
     */
    public static final String CONSTRAINT_PROPERTY_STRING = "constraint";
    /**
     * Property name fired on a rename, with the ConstraintVariable as source and the old and new
     * names as values.
     */
    public static final String CONSTRAINTNAME_PROPERTY_STRING = "constraintName";

    /**
     * Card name for the varying-bounds pane; the empty string names the blank card.
     */
    private static final String VARYING = "varying";

    private static final String EPC_TABLE_NAME = "End-point constraints";

    private static final String IPC_TABLE_NAME = "Interior-point constraints";

    private static final String VIP_TABLE_NAME = "Varying interior-point bounds";

    private final ExperimentToDesignView m_Owner;

    private final ExperimentToDesignEntity m_Entity;

    private final DynamicQuery m_CompletionQuery;

    /**
     * Name of the interior-point constraint last selected, added, renamed or toggled; it is looked
     * up by name in getCurrentConstraintVariable, so every rename must update it or the lookup
     * loses the constraint.
     */
    private String m_CurrentConstraintName = null;

    /**
     * Title above the varying-bounds table, rewritten with the constraint's label each time a
     * varying constraint is shown.
     */
    private final JLabel m_VaryingIpTitle = new JLabel();

    /**
     * Card panel switching between the varying-bounds pane and a blank panel; it is built in
     * createInteriorSplit, hence the null checks in later methods.
     */
    private JPanel m_VaryingIpPanel = null;

    private final EndPointConstraintTableModel m_EndPointTableModel;

    private final AbstractExperimentTableModel m_InteriorPointTableModel;

    private final AbstractExperimentTableModel m_VaryingIpTableModel;

    private final PSETable m_EndPointTable;

    private final PSETable m_InteriorPointTable;

    private final PSETable m_VaryingIpTable;

    private final JSplitPane m_MainSplit;

    private final JSplitPane m_InteriorSplit;

    /**
     * Collects both Select actions so setEditable can enable or disable them together.
     */
    private final Enabler m_SelectConstraintActionsEnabler = new Enabler();

    /**
     * Keeps the varying-bounds card in step with the selected interior-point row.
     */
    private class InteriorPointSelectionListener implements ListSelectionListener
    {
        @Override
        public void valueChanged(ListSelectionEvent evt)
        {
            // Ignore intermediate events while the user is still dragging the selection; only the
            // final selection is acted on.
            if (evt.getValueIsAdjusting()) {
                return;
            }
            ListSelectionModel lsm = (ListSelectionModel) evt.getSource();
            // With nothing selected, fall back to the constraint remembered by name, so the card
            // does not go blank just because the selection was cleared.
            if (lsm.isSelectionEmpty()) {
                showVaryingInteriorPoint();
                return;
            }
            int selectedRow = lsm.getMinSelectionIndex();
            List<ConstraintVariable> cvs = getExperiment().getInteriorPointConstraints();
            ConstraintVariable cv = null;
            // The selected index is a view index, compared with the constraint count before
            // conversion; the new-variable row sits at index equal to the count, so selecting it
            // leaves cv null and shows the blank card.
            if (selectedRow >= 0 && selectedRow < cvs.size()) {
                // Convert view to model index because the table may be sorted; for example view
                // row 0 may be model row 2.
                int cvIdx = TableUtilities.convertRowIndexToModel(m_InteriorPointTable, selectedRow);
                cv = cvs.get(cvIdx);
            }
            showVaryingInteriorPoint(cv);
        }
    }

    /**
     * Table model for end-point constraints: name, an equality flag, an equality value and
     * inequality lower and upper bounds, with a trailing new-variable row when the base model
     * shows one.
     */
    private class EndPointConstraintTableModel extends AbstractMiaExperimentTableModel
    {
        public EndPointConstraintTableModel(AbstractExperimentEntity entity)
        {
            super(entity, null);
        }

        @Override
        public Class<?> getColumnClass(int columnIdx)
        {
            // Column 0 is the name, column 1 the equality checkbox, and columns 2 to 4 are
            // numeric.
            switch (columnIdx) {
            case 0:
                return String.class;
            case 1:
                return Boolean.class;
            default:
                return Double.class;
            }
        }

        @Override
        public int getColumnCount()
        {
            return 5;
        }

        @Override
        public String getColumnName(int columnIdx)
        {
            switch (columnIdx) {
            case 0:
                return "Constrained variable";
            case 1:
                return "Equality ?";
            case 2:
                return "Constraint value";
            case 3:
                return "Lower bound";
            case 4:
                return "Upper bound";
            default:
                throw new IllegalArgumentException("Invalid column");
            }
        }

        @Override
        public int getRowCount()
        {
            // The row count is the constraint count, plus one when the blank row for typing a new
            // variable is visible; e.g. 3 constraints give 4 rows.
            int num = getExperiment().getEndPointConstraintCount();
            if (isNewVariableCellVisible()) {
                return num + 1; // Add one for the new-variable row.
            }
            return num;
        }

        @Override
        public Object getValueAt(int rowIdx, int columnIdx)
        {
            // The new-variable row is checked first because its index equals the constraint count
            // and would otherwise fall into the null case below.
            if (isNewRowIndex(rowIdx)) {
                return getValueAtNewRow(columnIdx);
            }
            // Guards against a stale row index, for instance after constraints were removed but
            // before the table refreshed.
            if (rowIdx >= getExperiment().getEndPointConstraintCount()) {
                return null;
            }
            ConstraintVariable cv = getExperiment().getEndPointConstraint(rowIdx);
            return getValue(cv, columnIdx);
        }

        @Override
        public boolean isCellEditable(int rowIdx, int columnIdx)
        {
            // Only existing rows depend on constraint type: column 2 is editable only for equality
            // constraints and columns 3 and 4 only for the others; e.g. an equality row refuses
            // edits to the lower bound.
            if (!isNewRowIndex(rowIdx)) {
                ConstraintVariable cv = getExperiment().getEndPointConstraint(rowIdx);
                Constraint cstr = cv.getConstraint();
                if (columnIdx == 2 && !(cstr instanceof EqualityConstraint)) {
                    return false;
                }
                if (columnIdx >= 3 && (cstr instanceof EqualityConstraint)) {
                    return false;
                }
            }
            // All remaining cases, including the new-variable row, defer to the base model's
            // rules.
            return super.isCellEditable(rowIdx, columnIdx);
        }

        @Override
        public void setValueAt(Object value, int rowIdx, int columnIdx)
        {
            // Null values and cells that are not editable are dropped silently, which also
            // re-applies the type rules above to pasted or programmatic values.
            if (value == null || !isCellEditable(rowIdx, columnIdx)) {
                return;
            }
            if (isNewRowIndex(rowIdx)) {
                addNewEndPointConstraint(value, rowIdx, columnIdx);
            } else {
                updateValueAt(value, rowIdx, columnIdx);
            }
        }

        /**
         * Maps a constraint to column values; cells that do not apply to the constraint's type
         * return null, so e.g. column 3 of an equality row is blank.
         */
        private Object getValue(ConstraintVariable cv, int columnIdx)
        {
            if (columnIdx == 0) {
                return cv.getName();
            }
            Constraint cstr = cv.getConstraint();
            if (cstr instanceof EqualityConstraint) {
                EqualityConstraint eqc = (EqualityConstraint) cstr;
                switch (columnIdx) {
                case 1:
                    return Boolean.TRUE;
                case 2:
                    return eqc.getValue();
                default:
                    return null;
                }
            }
            // Any constraint that is not an equality constraint is read as an inequality
            // constraint.
            InequalityConstraint ieqc = (InequalityConstraint) cstr;
            switch (columnIdx) {
            case 1:
                return Boolean.FALSE;
            case 3:
                return ieqc.getLowerBound();
            case 4:
                return ieqc.getUpperBound();
            default:
                return null;
            }
        }

        /**
         * Only text typed into the name column of the new row creates a constraint; values typed
         * into other columns of that row are ignored, as are blank names.
         */
        private void addNewEndPointConstraint(Object value, int rowIdx, int columnIdx)
        {
            String txt = value.toString().trim();
            if (columnIdx == 0 && txt.length() > 0) {
                if (Variable.isValidName(txt)) {
                    getExperiment().addEndPointConstraint(txt);
                    // The row count has grown by one, so the table is told before editing state is
                    // refreshed.
                    ensureRowChange(rowIdx);
                    updateEdit();
                } else {
                    // An invalid name shows an error dialog and adds nothing.
                    warnInvalidName(txt);
                }
            }
        }

        private void updateValueAt(Object value, int rowIdx, int columnIdx)
        {
            // A row past the constraint count is stale and is skipped.
            if (rowIdx >= getExperiment().getEndPointConstraintCount()) {
                return;
            }
            ConstraintVariable cv = getExperiment().getEndPointConstraint(rowIdx);
            updateEndPointConstraint(cv, value, rowIdx, columnIdx);
        }

        /**
         * Applies one edit and, unless it was rejected or changed nothing, refreshes that row and
         * records the edit.
         */
        private void updateEndPointConstraint(ConstraintVariable cv, Object value, int rowIdx, int columnIdx)
        {
            if (columnIdx == 0) {
                String txt = value.toString().trim();
                if (!Variable.isValidName(txt)) {
                    warnInvalidName(txt);
                    return;
                }
                // Renaming to the same name returns early, so no row update or edit record is
                // produced.
                if (txt.equals(cv.getName())) {
                    return;
                }
                cv.setName(txt);
            } else if (columnIdx == 1) {
                // Toggling the equality flag asks the experiment to swap the constraint kind; a
                // false result means nothing changed and no refresh follows.
                if (!getExperiment().replaceEndPointConstraint(rowIdx, TableUtilities.booleanValue(value))) {
                    return;
                }
            } else {
                Constraint cstr = cv.getConstraint();
                try {
                    // A numeric column only changes a value of the matching kind, so a value for
                    // column 2 is ignored on an inequality constraint and columns 3 and 4 on an
                    // equality one.
                    if (columnIdx == 2) {
                        if (cstr instanceof EqualityConstraint) {
                            ((EqualityConstraint) cstr).setValue(TableUtilities.doubleValue(value));
                        }
                    } else if (cstr instanceof InequalityConstraint) {
                        InequalityConstraint ieqc = (InequalityConstraint) cstr;
                        if (columnIdx == 3) {
                            ieqc.setLowerBound(TableUtilities.doubleValue(value));
                        } else if (columnIdx == 4) {
                            ieqc.setUpperBound(TableUtilities.doubleValue(value));
                        }
                    }
                } catch (NumberFormatException ex) {
                    // Text that does not parse as a number is dropped without a refresh, leaving
                    // the old value in place.
                    return;
                }
            }
            fireTableRowsUpdated(rowIdx, rowIdx);
            updateEdit();
        }

        @Override
        public void deleteRows(int[] rows)
        {
            if (!isEditAllowed()) {
                return;
            }
            boolean deleted = false;
            // Walks the indices from last to first so, with ascending input, earlier removals do
            // not shift rows still to be removed; e.g. rows {1, 3} remove 3 first, then 1.
            for (int i = rows.length; --i >= 0; ) {
                // Indices outside the constraint list, such as the new-variable row, are skipped.
                if (rows[i] >= 0 && rows[i] < getExperiment().getEndPointConstraintCount()) {
                    getExperiment().removeEndPointConstraint(rows[i]);
                    deleted = true;
                }
            }
            // Only a real deletion refreshes the document and the whole table.
            if (deleted) {
                updateDocument();
                fireTableDataChanged();
            }
        }

        @Override
        public Problem isCellValid(Object value, int rowIdx, int columnIdx)
        {
            // For bound columns of an existing row, an inequality constraint whose bounds are
            // invalid as a pair flags both bound cells, not just the one edited.
            if (columnIdx >= 3 && rowIdx < getExperiment().getEndPointConstraintCount()) { // bounds?
                Constraint cstr =
                        getExperiment().getEndPointConstraint(rowIdx).getConstraint();
                if ((cstr instanceof InequalityConstraint) &&
                        !((InequalityConstraint) cstr).isValid()) {
                    return Problems.emptyError();
                }
            }
            return super.isCellValid(value, rowIdx, columnIdx);
        }

        @Override
        protected Variable getVariableAtCell(int rowIdx, int columnIdx) {
            // The column is ignored: every cell in a row resolves to that row's end-point
            // constraint.
            return getExperiment().getEndPointConstraint(rowIdx);
        }

        /**
         * Reports a rejected name in a modal dialog, then puts focus back on the end-point table
         * so editing can continue.
         */
        private void warnInvalidName(String name)
        {
            PSEOptionPane.showMessageDialog(ConstraintPanel.this, name +
                    ": Invalid variable name", "End-point constraint", JOptionPane.ERROR_MESSAGE);
            EntityViewUtilities.returnFocus(m_EndPointTable);
        }
    }

    /**
     * Table model for interior-point constraints: name, a varying flag, and lower and upper bounds
     * of a single point for constraints that do not vary.
     */
    private class InteriorPointConstraintTableModel extends AbstractMiaExperimentTableModel
    {
        public InteriorPointConstraintTableModel(AbstractExperimentEntity entity)
        {
            super(entity, null);
        }

        @Override
        public Class<?> getColumnClass(int columnIdx)
        {
            switch (columnIdx) {
            case 0:
                return String.class;
            case 1:
                return Boolean.class;
            default:
                return Double.class;
            }
        }

        @Override
        public int getColumnCount()
        {
            return 4;
        }

        @Override
        public String getColumnName(int columnIdx)
        {
            switch (columnIdx) {
            case 0:
                return "Constrained variable";
            case 1:
                return "Varying ?";
            case 2:
                return "Lower bound";
            case 3:
                return "Upper bound";
            default:
                throw new IllegalArgumentException("Invalid column");
            }
        }

        @Override
        public int getRowCount()
        {
            // Steady-state experiments show no interior-point rows at all, not even the
            // new-variable row.
            if (getExperiment().isSteadyStateExperiment()) {
                return 0;
            }
            int num = getExperiment().getInteriorPointConstraintCount();
            if (isNewVariableCellVisible()) {
                return num + 1; // Add one for the new-variable row.
            }
            return num;
        }

        @Override
        public Object getValueAt(int rowIdx, int columnIdx)
        {
            if (isNewRowIndex(rowIdx)) {
                return getValueAtNewRow(columnIdx);
            }
            if (getExperiment().getInteriorPointConstraintCount() <= rowIdx) {
                return null;
            }
            ConstraintVariable cv = getExperiment().getInteriorPointConstraint(rowIdx);
            return getValue(cv, columnIdx);
        }

        @Override
        public boolean isCellEditable(int rowIdx, int columnIdx)
        {
            // Bound columns of a varying constraint are locked here because its bounds are edited
            // per interval in the varying-bounds table.
            if (!isNewRowIndex(rowIdx) && columnIdx >= 2) {
                ConstraintVariable cv = getExperiment().getInteriorPointConstraint(rowIdx);
                Constraint cstr = cv.getConstraint();
                if ((cstr instanceof InteriorPointConstraint) &&
                        ((InteriorPointConstraint) cstr).isVarying()) {
                    return false;
                }
            }
            return super.isCellEditable(rowIdx, columnIdx);
        }

        @Override
        public void setValueAt(Object value, int rowIdx, int columnIdx)
        {
            if (value == null || !isCellEditable(rowIdx, columnIdx)) {
                return;
            }
            if (isNewRowIndex(rowIdx)) {
                addNewInteriorPointConstraint(value, rowIdx, columnIdx);
            } else {
                updateValueAt(value, rowIdx, columnIdx);
            }
        }

        /**
         * Returns null for every column but the name when the constraint is not an interior-point
         * constraint.
         */
        private Object getValue(ConstraintVariable cv, int columnIdx)
        {
            if (columnIdx == 0) {
                return cv.getName();
            }
            Constraint cstr = cv.getConstraint();
            if (!(cstr instanceof InteriorPointConstraint)) {
                return null;
            }
            InteriorPointConstraint ipc = (InteriorPointConstraint) cstr;
            boolean varying = ipc.isVarying();
            if (columnIdx == 1) {
                return Boolean.valueOf(varying);
            }
            // A non-varying constraint shows the lower and upper ends of its single point.
            if (!varying) {
                Bounds point = ipc.getPoint();
                switch (columnIdx) {
                case 2:
                    return point.getLower();
                case 3:
                    return point.getUpper();
                default:
                    return null;
                }
            }
            // A varying constraint returns the constraint's lower and upper bounds objects instead
            // of one point's ends.
            switch (columnIdx) {
            case 2:
                return ipc.getLowerBounds();
            case 3:
                return ipc.getUpperBounds();
            default:
                return null;
            }
        }

        private void addNewInteriorPointConstraint(Object value, int rowIdx, int columnIdx)
        {
            String txt = value.toString().trim();
            // Only a non-empty name typed into column 0 of the new row creates a constraint.
            if (columnIdx == 0 && txt.length() > 0) {
                if (Variable.isValidName(txt)) {
                    ConstraintVariable cv = getExperiment().addInteriorPointConstraint(txt);
                    ensureRowChange(rowIdx);
                    // The new constraint becomes the current one, and the
                    // CONSTRAINT_PROPERTY_STRING event carries it to the listener in
                    // createInteriorSplit, which shows or hides its varying-bounds card; a null
                    // result fires nothing.
                    if (cv != null) {
                        m_CurrentConstraintName = cv.getName();
                        firePropertyChange(CONSTRAINT_PROPERTY_STRING, null, cv);
                    }
                    updateEdit();
                } else {
                    warnInvalidName(txt);
                }
            }
        }

        /**
         * Skips stale rows past the constraint count before delegating to the per-column update.
         */
        private void updateValueAt(Object value, int rowIdx, int columnIdx)
        {
            if (rowIdx >= getExperiment().getInteriorPointConstraintCount()) {
                return;
            }
            ConstraintVariable cv = getExperiment().getInteriorPointConstraint(rowIdx);
            updateInteriorPointConstraint(cv, value, rowIdx, columnIdx);
        }

        /**
         * Applies one edit, keeps m_CurrentConstraintName in step, and fires the events the panel
         * needs to update the varying-bounds card.
         */
        private void updateInteriorPointConstraint(ConstraintVariable cv, Object value,
                int rowIdx, int columnIdx)
        {
            if (columnIdx == 0) {
                String txt = value.toString().trim();
                if (!Variable.isValidName(txt)) {
                    warnInvalidName(txt);
                    return;
                }
                String oldName = cv.getName();
                if (txt.equals(oldName)) {
                    return;
                }
                // The current name must follow a rename because the current constraint is later
                // found by name; the event's source is the ConstraintVariable, which the listener
                // uses directly.
                cv.setName(txt);
                m_CurrentConstraintName = cv.getName();
                firePropertyChange(new PropertyChangeEvent(cv, CONSTRAINTNAME_PROPERTY_STRING,
                        oldName, m_CurrentConstraintName));
            } else if (columnIdx == 1) {
                // Toggling varying asks the experiment to replace the constraint; a false result
                // means no change and no event.
                if (!getExperiment().replaceInteriorPointConstraint(rowIdx,
                        TableUtilities.booleanValue(value))) {
                    return;
                }
                m_CurrentConstraintName = cv.getName();
                // An event with no property name but the ConstraintVariable as source makes the
                // listener show or hide the varying-bounds card for the new kind.
                firePropertyChange(new PropertyChangeEvent(cv, null, null, null));
            } else {
                Constraint cstr = cv.getConstraint();
                if (!(cstr instanceof InteriorPointConstraint)) {
                    return;
                }
                InteriorPointConstraint ipc = (InteriorPointConstraint) cstr;
                // Bounds of a varying constraint cannot be changed from this table.
                if (ipc.isVarying()) {
                    return;
                }
                Bounds point = ipc.getPoint();
                try {
                    // Only one end of the point changes and the other is kept; e.g. point [0, 10]
                    // with 5 typed in column 3 becomes setPoint(0, 5).
                    double dv = TableUtilities.doubleValue(value);
                    switch (columnIdx) {
                    case 2:
                        ipc.setPoint(dv, point.getUpper());
                        break;
                    case 3:
                        ipc.setPoint(point.getLower(), dv);
                        break;
                    }
                } catch (NumberFormatException ex) {
                    // Unparseable input is dropped with no refresh.
                    return;
                }
            }
            fireTableRowsUpdated(rowIdx, rowIdx);
            updateEdit();
        }

        @Override
        public void deleteRows(int[] rows)
        {
            if (!isEditAllowed()) {
                return;
            }
            boolean deleted = false;
            // Same backwards walk as the end-point model, so removals do not shift indices still
            // pending; out-of-range rows are skipped.
            for (int i = rows.length; --i >= 0; ) {
                if (getExperiment().getInteriorPointConstraintCount() > rows[i] &&
                        rows[i] >= 0) {
                    getExperiment().removeInteriorPointConstraint(rows[i]);
                    deleted = true;
                }
            }
            if (deleted) {
                updateDocument();
                fireTableDataChanged();
            }
        }

        @Override
        public Problem isCellValid(Object value, int rowIdx, int columnIdx)
        {
            // For bound columns, a row whose constraint is not an interior-point constraint is
            // always an error, and a non-varying point with invalid bounds flags both bound cells.
            if (columnIdx >= 2 && rowIdx < getExperiment().getInteriorPointConstraintCount()) { // bounds?
                Constraint cstr =
                        getExperiment().getInteriorPointConstraint(rowIdx).getConstraint();
                if (!(cstr instanceof InteriorPointConstraint)) {
                    return Problems.emptyError();
                }
                InteriorPointConstraint ipc = (InteriorPointConstraint) cstr;
                if (!ipc.isVarying()) {
                    Bounds b = ipc.getPoint();
                    if (b != null && !b.isValid()) {
                        return Problems.emptyError();
                    }
                }
            }
            return super.isCellValid(value, rowIdx, columnIdx);
        }

        @Override
        protected Variable getVariableAtCell(int rowIdx, int columnIdx) {
            return getExperiment().getInteriorPointConstraint(rowIdx);
        }

        /**
         * Reports a rejected name, then returns focus to the interior-point table.
         */
        private void warnInvalidName(String name)
        {
            PSEOptionPane.showMessageDialog(ConstraintPanel.this, name +
                    ": Invalid variable name", "Interior-point constraint", JOptionPane.ERROR_MESSAGE);
            EntityViewUtilities.returnFocus(m_InteriorPointTable);
        }
    }

    /**
     * Per-interval lower and upper bounds of the current varying interior-point constraint, one
     * row per point, numbered by interval.
     */
    private class VaryingInteriorPointTableModel extends AbstractExperimentTableModel
    {
        VaryingInteriorPointTableModel(AbstractExperimentEntity entity)
        {
            super(entity);
        }

        @Override
        public Class<?> getColumnClass(int columnIdx)
        {
            return (columnIdx == 0) ? Integer.class : Double.class;
        }

        @Override
        public int getColumnCount()
        {
            return 3;
        }

        @Override
        public String getColumnName(int columnIdx)
        {
            switch (columnIdx) {
            case 0:
                return "At start of interval #";
            case 1:
                return "Lower bound";
            case 2:
                return "Upper bound";
            default:
                throw new IllegalArgumentException("Invalid column");
            }
        }

        @Override
        public int getRowCount()
        {
            if (getExperiment().isSteadyStateExperiment()) {
                return 0;
            }
            // No current varying constraint, or one that is not varying, gives an empty table.
            InteriorPointConstraint ipc = getInteriorPointConstraint();
            return (ipc != null) ? ipc.getPointCount() : 0;
        }

        @Override
        public Object getValueAt(int rowIdx, int columnIdx)
        {
            InteriorPointConstraint ipc = getInteriorPointConstraint();
            // A row is shown only when it exists both as a point and as an interval; rows past
            // either count read as null.
            if (ipc == null || rowIdx >= ipc.getPointCount() ||
                    rowIdx >= getExperiment().getIntervalCount()) {
                return null;
            }
            switch (columnIdx) {
            case 0:
                // Interval numbers are 1-based for display: row 0 shows interval 1.
                return rowIdx + 1;
            case 1:
                return ipc.getPoint(rowIdx).getLower();
            default:
                return ipc.getPoint(rowIdx).getUpper();
            }
        }

        @Override
        public boolean isCellEditable(int rowIdx, int columnIdx)
        {
            // The interval number in column 0 is never editable; the bound columns follow the base
            // model's edit permission.
            return isEditAllowed() &&
                    columnIdx >= 1; // bounds?
        }

        @Override
        public void setValueAt(Object value, int rowIdx, int columnIdx)
        {
            // Rows past the experiment's interval count are not written, matching the rows
            // getValueAt leaves blank.
            if (value == null || !isCellEditable(rowIdx, columnIdx) ||
                    rowIdx >= getExperiment().getIntervalCount()) {
                return;
            }
            InteriorPointConstraint ipc = getInteriorPointConstraint();
            if (ipc == null || rowIdx >= ipc.getPointCount()) {
                return;
            }
            Bounds point = ipc.getPoint(rowIdx);
            try {
                // Only the edited end of the interval's bounds changes; e.g. interval 2 with
                // bounds [1, 4] and 3 entered as lower becomes setPoint(1, 3, 4).
                double dv = TableUtilities.doubleValue(value);
                switch (columnIdx) {
                case 1:
                    ipc.setPoint(rowIdx, dv, point.getUpper());
                    break;
                case 2:
                    ipc.setPoint(rowIdx, point.getLower(), dv);
                    break;
                }
            } catch (NumberFormatException ex) {
                return;
            }
            // The event, with this model as source, reaches the listener in createInteriorSplit,
            // which refreshes the interior-point table whose bound cells reflect these points.
            firePropertyChange(new PropertyChangeEvent(this, null, null, null));
            fireTableRowsUpdated(rowIdx, rowIdx);
            updateEdit();
        }

        @Override
        public Problem isCellValid(Object value, int rowIdx, int columnIdx)
        {
            // Bound cells are errors when there is no current varying constraint, when the row is
            // outside the points or intervals, or when the interval's bounds are invalid as a
            // pair.
            if (columnIdx >= 1) {  // Bounds?
                InteriorPointConstraint ipc = getInteriorPointConstraint();
                if (ipc == null || rowIdx >= ipc.getPointCount() ||
                        rowIdx >= getExperiment().getIntervalCount()) {
                    return Problems.emptyError();
                }
                Bounds b = ipc.getPoint(rowIdx);
                if (b != null && !b.isValid()) {
                    return Problems.emptyError();
                }
            }
            // Column 0 is never reported as a problem.
            return null;
        }
    }

    /**
     * Builds the models and tables first, since createInteriorSplit wires listeners onto them,
     * then lays out end-point constraints over the interior split and finally hides or shows the
     * interior part for the experiment type.
     */
    public ConstraintPanel(ExperimentToDesignView owner)
    {
        super(new BorderLayout());

        m_Owner = owner;
        m_Entity = owner.getModel();

        // One completion query is shared by both constraint tables, built from the entity's
        // variables.
        m_CompletionQuery = EntityViewUtilities.newDynamicVariableQuery(m_Entity);

        m_EndPointTableModel = new EndPointConstraintTableModel(m_Entity);
        m_EndPointTable = createConstraintTable(EPC_TABLE_NAME, m_EndPointTableModel);

        m_InteriorPointTableModel = new InteriorPointConstraintTableModel(m_Entity);
        m_InteriorPointTable = createConstraintTable(IPC_TABLE_NAME, m_InteriorPointTableModel);

        m_VaryingIpTableModel = new VaryingInteriorPointTableModel(m_Entity);
        m_VaryingIpTable = createVaryingIpTable(m_VaryingIpTableModel);

        m_InteriorSplit = createInteriorSplit();

        m_MainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true,
                createEndPointPanel(), m_InteriorSplit);
        // The top pane gets 30% of any extra height when the split is resized.
        m_MainSplit.setResizeWeight(0.3);

        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(m_MainSplit, BorderLayout.CENTER);

        // Runs last because it needs m_MainSplit and m_InteriorSplit to exist.
        arrangeConstraints();
    }

    /**
     * Builds the interior-point table above the varying-bounds card panel and wires the selection
     * and property listeners that keep the two in step.
     */
    private JSplitPane createInteriorSplit()
    {
        m_InteriorPointTable.getSelectionModel().addListSelectionListener(
                new InteriorPointSelectionListener());
        CardLayout cl = new CardLayout();
        m_VaryingIpPanel = new JPanel(cl);
        m_VaryingIpPanel.add(createVaryingInteriorPointBoundsPane(), VARYING);
        m_VaryingIpPanel.add(new JPanel(), "");
        // The blank card is shown first because no interior-point constraint is current yet.
        cl.show(m_VaryingIpPanel, ""); // no interior points originally.
        m_InteriorPointTableModel.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Finds the constraint an event refers to: the new value for an add event,
                // otherwise the event source when that is a ConstraintVariable; any other event
                // leaves cv null and shows the blank card.
                Object source = evt.getSource();
                String propName = evt.getPropertyName();
                ConstraintVariable cv = null;
                if (CONSTRAINT_PROPERTY_STRING.equals(propName)) {
                    Object obj = evt.getNewValue();
                    if (obj instanceof ConstraintVariable) {
                        cv = (ConstraintVariable) obj;
                    }
                } else if (source instanceof ConstraintVariable) {
                    cv = (ConstraintVariable) source;
                }
                showVaryingInteriorPoint(cv);
                if (m_VaryingIpPanel != null) {
                    m_VaryingIpPanel.revalidate();
                    m_VaryingIpPanel.repaint();
                }
                // Focus goes back to the interior-point table, since a dialog or table refresh may
                // have taken it.
                EntityViewUtilities.returnFocus(m_InteriorPointTable);
            }
        });
        m_VaryingIpTableModel.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // A change to per-interval bounds refreshes the whole interior-point table,
                // because its bound cells show the varying constraint's bounds.
                if (m_InteriorPointTableModel != null) {
                    m_InteriorPointTableModel.fireTableDataChanged();
                }
                if (m_InteriorPointTable != null) {
                    m_InteriorPointTable.repaint();
                }
                EntityViewUtilities.returnFocus(m_VaryingIpTable);
            }
        });
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                createInteriorPointPanel(), m_VaryingIpPanel);
        split.setResizeWeight(0.5);
        // The interior-point table and the varying-bounds pane start at half the height each.
        split.setDividerLocation(0.5);
        split.setOneTouchExpandable(true);
        return split;
    }

    /**
     * End-point section: the table with a Select button, whose action adds picked variables
     * through EndPointConstraintUpdater, and a remove button bound to the table's delete action.
     */
    private JPanel createEndPointPanel()
    {
        Action removeAction = m_EndPointTable.getDeleteAction();
        JPanel buttonPanel = DialogUtilities.createVerticalButtonPanel(new JButton[]{
            new JButton(createSelectConstraintActionAndAddEnablerSupport(
                new EndPointConstraintUpdater(m_Owner),
                    "&Select...", "Select end-point constraints")),
            DialogUtilities.createTextOnlyNonFocusingButton(removeAction)
        });
        // No top gap here; the interior-point section passes 6 pixels to separate it from the
        // split divider.
        return createConstraintTablePanel(m_EndPointTable, buttonPanel, 0);
    }

    private JPanel createInteriorPointPanel()
    {
        Action removeAction = m_InteriorPointTable.getDeleteAction();
        JPanel buttonPanel = DialogUtilities.createVerticalButtonPanel(new JButton[]{
            new JButton(createSelectConstraintActionAndAddEnablerSupport(
                new InteriorPointConstraintUpdater(m_Owner),
                    "Se&lect...", "Select interior-point constraints")),
            DialogUtilities.createTextOnlyNonFocusingButton(removeAction)
        });
        return createConstraintTablePanel(m_InteriorPointTable, buttonPanel, 6);
    }

    /**
     * Titles the panel with the table's name, places the scrolling table in the centre and the
     * buttons to the right.
     */
    private static JPanel createConstraintTablePanel(PSETable table, JPanel buttons, int topGap)
    {
        JLabel label = new JLabel(table.getName());
        label.setBorder(BorderFactory.createEmptyBorder(topGap, 0, 0, 0));
        JPanel panel = new JPanel(new BorderLayout(6, 6));
        panel.add(label, BorderLayout.NORTH);
        panel.add(new JScrollPane(table));
        panel.add(buttons, BorderLayout.EAST);
        return panel;
    }

    private JPanel createVaryingInteriorPointBoundsPane()
    {
        // Keeps at least two rows visible in the varying-bounds table.
        m_VaryingIpTable.setMinimumRowsToShow(2);
        m_VaryingIpTitle.setBorder(BorderFactory.createEmptyBorder(6, 0, 6, 0));
        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.add(m_VaryingIpTitle, BorderLayout.NORTH);
        panel.add(new JScrollPane(m_VaryingIpTable));
        return panel;
    }

    /**
     * Creates the Select action for one constraint kind and registers it with the enabler so
     * setEditable can switch it with the tables.
     */
    private Action createSelectConstraintActionAndAddEnablerSupport(AbstractExperimentMiaUpdater updater, String buttonTextWithMnemonic, String dialogTitle)
    {
        Action selectMiaAction = new SelectMiaAction(buttonTextWithMnemonic, dialogTitle, m_Entity.getProcessProvider(),
                updater, new CalculatedVariableTreeModelFactory());
        m_SelectConstraintActionsEnabler.addAction(selectMiaAction);
        return selectMiaAction;
    }

    /**
     * Shows or hides the interior section for the experiment type; being final, the call from the
     * constructor cannot reach an override.
     */
    final void arrangeConstraints()
    {
        if (m_MainSplit != null) {
            // Steady-state experiments lose the bottom pane entirely, and the divider arrows are
            // disabled because there is nothing to expand.
            if (getExperiment().isSteadyStateExperiment()) {
                m_MainSplit.setBottomComponent(null);
                m_MainSplit.setOneTouchExpandable(false);
            } else {
                Component comp = m_MainSplit.getBottomComponent();
                // Reattaches the interior split only when it was removed, so switching back from
                // steady state restores it.
                if (comp == null) {
                    m_MainSplit.setBottomComponent(m_InteriorSplit);
                }
                m_MainSplit.setDividerLocation(0.3);
                m_MainSplit.setOneTouchExpandable(true);
            }
        }
    }

    /**
     * Looks up the current interior-point constraint by name, returning null when none has been
     * chosen yet.
     */
    private final ConstraintVariable getCurrentConstraintVariable()
    {
        if (m_CurrentConstraintName != null) {
            return getExperiment().getInteriorPointConstraint(m_CurrentConstraintName);
        }
        return null;
    }

    /**
     * Returns the current constraint only when it is a varying interior-point constraint; the
     * varying-bounds model relies on this null for its empty state.
     */
    private final InteriorPointConstraint getInteriorPointConstraint()
    {
        ConstraintVariable cv = getCurrentConstraintVariable();
        if (cv != null) {
            Constraint cstr = cv.getConstraint();
            if (cstr instanceof InteriorPointConstraint) {
                InteriorPointConstraint ipc = (InteriorPointConstraint) cstr;
                if (ipc.isVarying()) {
                    return ipc;
                }
            }
        }
        return null; // No ConstraintVariable yet or not a varying interior point constraint.
    }

    /**
     * Refreshes all three tables: the two sortable ones, then the varying-bounds table.
     */
    public void updateTables()
    {
        updateSortableTables();
        if (m_VaryingIpTableModel != null) {
            m_VaryingIpTableModel.fireTableDataChanged();
        }
    }

    /**
     * Refreshes the end-point and interior-point tables only, leaving the varying-bounds table
     * untouched.
     */
    public void updateSortableTables()
    {
        if (m_EndPointTableModel != null) {
            m_EndPointTableModel.fireTableDataChanged();
        }
        if (m_InteriorPointTableModel != null) {
            m_InteriorPointTableModel.fireTableDataChanged();
        }
    }

    /**
     * Refreshes the tables and reselects the current interior-point constraint, whose selection
     * then drives the varying-bounds card through the selection listener.
     */
    public void updateView()
    {
        updateTables();
        if (m_InteriorPointTable != null) {
            int row = 0;
            if (m_CurrentConstraintName != null) {
                int cvIdx = getExperiment().getIndexOfInteriorPointConstraint(m_CurrentConstraintName);
                // The model index is converted to a view index because the table may be sorted.
                row = TableUtilities.convertRowIndexToView(m_InteriorPointTable, cvIdx);
            }
            // An unknown name or out-of-range index falls back to the first row; e.g. a removed
            // constraint selects row 0.
            if (row < 0 || row >= getExperiment().getInteriorPointConstraintCount()) {
                row = 0;
            }
            // Selection is only set when the table has rows, since a steady-state or empty table
            // has none.
            if (m_InteriorPointTable.getRowCount() > 0) {
                m_InteriorPointTable.setRowSelectionInterval(row, row);
            }
            EntityViewUtilities.returnFocus(m_InteriorPointTable);
        } else {
            displayVaryingIpView("");
        }
        revalidate();
        repaint();
    }

    /**
     * Builds a sortable constraint table that sorts by variable labels, renders numbers with
     * validation colouring, shows labels in the name column and gives that column half the width.
     */
    private PSESortableTable createConstraintTable(String tableName, AbstractTableModel tableModel)
    {
        PSESortableTable table = MVTables.newSortableTable(tableModel, m_CompletionQuery);
        table.setTableSorterComparator(new MiaTableSorterComparator(tableModel,
                new MiaLabelProvider(m_Entity.getProcessProvider())));
        table.setColumnSelectionAllowed(false);
        table.setName(tableName);
        table.setDefaultRenderer(Double.class, new ValidatingDoubleRenderer(
                ServiceLocator.get(PSENumericFormat.class)));
        table.setBlankCellHighlighting(false);
        table.resizeColumns();
        table.enableCutAction();
        MiaTableCellRenderer miaRenderer =
                new MiaTableCellRenderer(m_Entity.getProcessProvider());
        table.getColumnModel().getColumn(0).setCellRenderer(miaRenderer);
        TableUtilities.sizeFirstColumn(table, 0.5);
        return table;
    }

    /**
     * Builds the plain, unsorted varying-bounds table, with the same validating number renderer.
     */
    private PSETable createVaryingIpTable(AbstractTableModel tableModel)
    {
        PSETable table = MVTables.newTable(tableModel);
        table.setColumnSelectionAllowed(false);
        table.setName(VIP_TABLE_NAME);
        table.setDefaultRenderer(Double.class, new ValidatingDoubleRenderer(
                ServiceLocator.get(PSENumericFormat.class)));
        table.resizeColumns();
        return table;
    }

    /**
     * Re-shows the card for the constraint remembered by name, used when the selection becomes
     * empty.
     */
    private void showVaryingInteriorPoint()
    {
        ConstraintVariable cv = getCurrentConstraintVariable();
        showVaryingInteriorPoint(cv);
    }

    /**
     * Makes cv current and, if it is a varying interior-point constraint, refreshes the bounds
     * table, titles it with the constraint's label and shows that card; anything else, including
     * null, shows the blank card.
     */
    private void showVaryingInteriorPoint(ConstraintVariable cv)
    {
        // A null cv keeps the remembered name unchanged.
        if (cv != null) {
            m_CurrentConstraintName = cv.getName();
            Constraint cstr = cv.getConstraint();
            if ((cstr instanceof InteriorPointConstraint) &&
                    ((InteriorPointConstraint) cstr).isVarying()) {
                if (m_VaryingIpTableModel != null) {
                    m_VaryingIpTableModel.fireTableDataChanged();
                }

                MiaLabelProvider provider = new MiaLabelProvider(m_Entity.getProcessProvider());
                String miaLabel = provider.getLabelFor(cv.getName());
                m_VaryingIpTitle.setText("Varying interior-point bounds for constraint: " + miaLabel);
                displayVaryingIpView(VARYING);
                return;
            }
        }
        displayVaryingIpView("");
    }

    /**
     * Switches the card panel to the named card, except that steady-state experiments always get
     * the blank one.
     */
    private void displayVaryingIpView(String name)
    {
        if (m_VaryingIpPanel != null) {
            CardLayout cl = (CardLayout) m_VaryingIpPanel.getLayout();
            if (getExperiment().isSteadyStateExperiment()) {
                cl.show(m_VaryingIpPanel, "");
            } else {
                cl.show(m_VaryingIpPanel, name);
            }
            m_VaryingIpPanel.revalidate();
            m_VaryingIpPanel.repaint();
        }
    }

    /**
     * Switches editing on or off for all three tables and both Select actions together.
     */
    public void setEditable(boolean flag)
    {
        m_EndPointTable.setEditable(flag);
        m_InteriorPointTable.setEditable(flag);
        m_VaryingIpTable.setEditable(flag);

        m_SelectConstraintActionsEnabler.enable(flag);
    }

    private final ExperimentToBeDesigned getExperiment()
    {
        return m_Entity.getExperiment();
    }

    /**
     * Feeds the Select dialog for end-point constraints: it lists the existing end-point
     * constraints and adds each chosen path as a new one by its path string.
     */
    @VisibleForTesting
    class EndPointConstraintUpdater extends AbstractExperimentMiaUpdater {

        EndPointConstraintUpdater(AbstractExperimentView<?> view) {
            super(view);
        }

        @Override
        protected Collection<? extends Variable> getVariables() {
            return getExperiment().getEndPointConstraints();
        }

        @Override
        protected void addPath(PathTreeNode pathNode) {
            getExperiment().addEndPointConstraint(pathNode.getPathAsString());
        }
    }

    /**
     * Same as the end-point updater but reading and adding interior-point constraints.
     */
    @VisibleForTesting
    class InteriorPointConstraintUpdater extends AbstractExperimentMiaUpdater {

        InteriorPointConstraintUpdater(AbstractExperimentView<?> view) {
            super(view);
        }

        @Override
        protected Collection<? extends Variable> getVariables() {
            return getExperiment().getInteriorPointConstraints();
        }

        @Override
        protected void addPath(PathTreeNode pathNode) {
            getExperiment().addInteriorPointConstraint(pathNode.getPathAsString());
        }
    }
}
