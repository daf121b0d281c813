/*
 * Shows an optimisation entity's controls in a single-selection table above a detail panel, with
 * buttons to pick control variables from a tree dialog or to delete the selected one. The inner
 * table model reads each row straight from the entity's control map by walking its entry iterator
 * up to the row index, so row numbers follow the map's iteration order. Model changes come back
 * through an entity listener that refreshes the table and restores the selection, and selection
 * changes feed the detail panel through valueChanged. Names typed into the table's new row arrive
 * through addNewRow, while the tree dialog applies its additions and deletions as one compound
 * edit.
 */
package valviza.gpromskit.views.opt;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.jdesktop.swinghelper.buttonpanel.JXButtonPanel;

import valviza.commonkit.views.PopupProviderPanel;
import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.opt.Control;
import valviza.gpromskit.models.opt.ControlEvent;
import valviza.gpromskit.models.opt.OptimisationEntityAdapter;
import valviza.gpromskit.models.opt.OptimisationTypeEvent;
import valviza.gpromskit.models.opt.PiecewiseConstant;
import valviza.gpromskit.unitspec.gen.types.Section;
import valviza.gpromskit.views.mia.AssignedVariableTreeModelFactory;
import valviza.gpromskit.views.mia.MiaConfiguration;
import valviza.gpromskit.views.mia.MiaTableCellRenderer;
import valviza.gpromskit.views.mia.MiaValidator;
import valviza.gpromskit.views.mia.MultiSelectionMiaUpdater;
import valviza.gpromskit.views.mia.PathTreeNode;
import valviza.gpromskit.views.mia.SelectMiaAction;
import valviza.gpromskit.views.mv.MiaValidatorCache;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainWritableEvent;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.Problem;
import valviza.util.gui.Enabler;
import valviza.util.gui.PseStdTableModel;
import valviza.util.gui.TableUtilities;
import valviza.util.gui.ValidatingTableModel;

public class ControlsPane extends PopupProviderPanel implements ListSelectionListener, PseStdTableModel.ModelUpdater
{
    /**
     * Header order must match the column cases in getValueAt: 0 is the variable path, 1 the
     * control type label, 2 the value type label.
     */
    private static final String[] CONTROL_COLUMNS = {
        "Variable",
        "Control type",
        "Allowable values",
    };

    /**
     * Built for the ASSIGN section and used by isCellValid to check column 0 paths against the
     * current root process.
     */
    private final MiaValidatorCache m_CachedMiaValidator;

    private ControlsModel   m_ControlsModel;
    private JTable          m_Controls;
    private ControlDisplayPanel m_ControlDisplay;
    private OptimisationEntity m_Entity;

    /**
     * After deleting, the selection stays at the same index unless the last row went; e.g.
     * deleting row 2 of 3 leaves 2 rows, so row steps back to 1.
     */
    private final Action    m_DeleteAction = new AbstractAction("Delete") {
        @Override
        public void actionPerformed(ActionEvent evt)    {
            int row = m_Controls.getSelectedRow();
            m_ControlsModel.deleteControl(row);
            if (m_ControlsModel.getRowCount() > 0) {
                if (row == m_ControlsModel.getRowCount())   row--;
                m_Controls.setRowSelectionInterval(row, row);
            }   else    {
                m_Controls.clearSelection();
            }
        }
    };

    /**
     * Groups the Select action so setEnabled can switch it together with the pane.
     */
    private final Enabler m_MiaActionsEnabler = new Enabler();

    /**
     * Must be constructed after m_Entity is assigned, because its constructor registers a listener
     * on the entity.
     */
    private class ControlsModel extends AbstractTableModel implements ValidatingTableModel {
        public ControlsModel()   {
            // A type change refreshes everything and reruns initialise, which reselects row 0;
            // adding or removing a control keeps the current selected index if it still exists.
            m_Entity.addOptimisationEntityListener(new OptimisationEntityAdapter() {
                public void optimisationTypeChanged(OptimisationTypeEvent evt) {
                    fireTableDataChanged();
                    initialise();
                }
                public void controlAdded(ControlEvent evt)  {
                    refresh();
                }
                public void controlRemoved(ControlEvent evt)  {
                    refresh();
                }
                // The selected row is read before fireTableDataChanged, because a full data change
                // can clear the table's selection; it is restored only when that index is still
                // below the new row count.
                private void refresh()    {
                    int row = m_Controls.getSelectedRow();
                    fireTableDataChanged();
                    if (row >= 0 && row < m_Controls.getRowCount()) {
                        m_Controls.setRowSelectionInterval(row,row);
                    }
                }
            });
        }

        public int getColumnCount()
        {
            return CONTROL_COLUMNS.length;
        }

        public String getColumnName(int column)
        {
            return CONTROL_COLUMNS[column];
        }

        public int getRowCount()
        {
            // One row per entry in the entity's control map.
            return m_Entity.getControls().size();
        }

        public Class<?> getColumnClass(int columnIndex) {
            // Column 0 is declared String so the name cell edits as text; the other columns keep
            // the default class.
            return (columnIndex == 0)   ? String.class
                                        : super.getColumnClass(columnIndex);
        }

        public boolean isCellEditable(int row, int column)    {
            // Only the variable name is editable, and only when direct editing is configured, the
            // pane is enabled and the entity is writable.
            return column == 0 && MiaConfiguration.isDirectEditingAllowed()
                    && isEnabled() && m_Entity.isWritable();
        }

        public String getValueAt(int row, int column)    {
            final Map.Entry<String,Control> entry = getEntry(row);
            final Control control = entry.getValue();
            switch (column) {
            case 0:     return entry.getKey();
            case 1:     return control.getType().label;
            case 2:     return control.getValueType().label;
            default:    throw new AssertionError("Invalid column " + column);
            }
        }

        @Override
            public void setValueAt(Object value, int row, int column) {
                final Map.Entry<String,Control> entry = getEntry(row);
                final String newName = (String) value;
                final String oldName = entry.getKey();
                if (!OptimisationEntity.checkVariableName(newName)
                        || (!newName.equalsIgnoreCase(oldName) && m_Entity.getControls().get(newName) != null)) {
                    getToolkit().beep();
                    return;
                }
                final Control control = m_Entity.deleteControl(oldName);
                m_Entity.addControl(newName, control);
                fireTableDataChanged();
                // The renamed control may now sit at a different row in the map's order, so its
                // row is looked up by name once the current event has finished.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        int rowNum = getControlRow(newName);
                        if (rowNum >= 0 && rowNum < m_Controls.getRowCount()) {
                            m_Controls.setRowSelectionInterval(rowNum, rowNum);
                        }
                    }
                });
            }

        /**
         * Advances the iterator row times and returns the next entry; e.g. row 2 calls next twice
         * and returns the third entry. A row at or past the size makes the iterator throw
         * NoSuchElementException.
         */
        public Map.Entry<String,Control> getEntry(int row)   {
            Iterator<Map.Entry<String,Control>> ii = m_Entity.getControls().entrySet().iterator();
            while (row-- > 0)   ii.next();
            return ii.next();
        }

        /**
         * Reports only that single row as deleted, so the table keeps its other rows without a
         * full refresh.
         */
        public void     deleteControl(int row)    {
            Map.Entry<String,Control> entry = getEntry(row);
            m_Entity.deleteControl(entry.getKey());
            fireTableRowsDeleted(row, row);
        }

        @Override
        public Problem isCellValid(Object value, int row, int column) {
            // check if the path is correct
            if (column == 0)  {
                final ProcessEntity process = m_Entity.getProcessProvider().getRootEntity();
                if (process != null)   {
                    final MiaValidator miaValidator = m_CachedMiaValidator.get(process);
                    final String variable = getVariableAtCell(row);

                    final Problem problem = miaValidator.validateMiaPath(variable);
                    if (problem != null)
                        return problem;
                }
            }
            // cell is valid
            return null;
        }

        private String getVariableAtCell(int rowIdx) {
            return getEntry(rowIdx).getKey();
        }
    };

    /**
     * The order matters: m_Entity is set before ControlsModel is built, and the table exists
     * before initialise selects a row in it.
     */
    public ControlsPane(OptimisationEntity model)   {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        m_Entity = model;
        m_ControlDisplay = new ControlDisplayPanel(model);

        m_CachedMiaValidator =
                new MiaValidatorCache(
                        model.getProcessProvider(),
                    Section.ASSIGN);

        m_ControlsModel = new ControlsModel();

        // Wrapping with this pane as the ModelUpdater routes names typed into the table's new row
        // to addNewRow.
        m_Controls = new OptTable(model, new PseStdTableModel(m_ControlsModel, this));
        m_Controls.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_Controls.getSelectionModel().addListSelectionListener(this);
        m_Controls.getColumnModel().getColumn(0).setCellRenderer(
                new MiaTableCellRenderer(m_Entity.getProcessProvider()));

        TableUtilities.sizeFirstColumn(m_Controls,0.6);

        JPanel existing = new JPanel(new BorderLayout());
        existing.add(new JScrollPane(m_Controls), BorderLayout.CENTER);
        existing.add(createButtonPanel(), BorderLayout.EAST);

        JSplitPane controls = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        controls.setOneTouchExpandable(true);
        // Extra height is split evenly between the table and the detail panel, and the divider
        // starts 120 pixels from the top.
        controls.setResizeWeight(0.5);
        controls.setTopComponent(existing);
        controls.setBottomComponent(m_ControlDisplay);
        controls.setDividerLocation(120);

        add(controls, BorderLayout.CENTER);

        initialise();

        // When the entity's writable state changes, the pane is re-enabled on the event thread,
        // but only if the entity still parses.
        m_Entity.addGrainListener(new GrainAdapter() {
            public void grainWritableChange(GrainWritableEvent evt)
            {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run()   {
                        setEnabled(m_Entity.parse(false));
                    }
                });
            }
        });
    }

    /**
     * Builds the side button column: Select in a preferred-height row, a 6-pixel gap, then Delete
     * in a fill row, filled horizontally and aligned to the top.
     */
    private JPanel createButtonPanel()    {
        final Action selectMiaAction =
                new SelectMiaAction(
                        "&Select...",
                        "Select control variables",
                        m_Entity.getProcessProvider(),
                        new ControlUpdater(),
                        new AssignedVariableTreeModelFactory(Section.ASSIGN));

        m_MiaActionsEnabler.addAction(selectMiaAction);

        JPanel panel = new JXButtonPanel(new TableLayout(new double[][]{{-1},{-2,6,-1}}));
        panel.add(new JButton(selectMiaAction), "0, 0");
        panel.add(new JButton(m_DeleteAction),"0, 2, f, t");
        panel.setBorder(BorderFactory.createEmptyBorder(0,6,0,6));

        return panel;
    }

    /**
     * An entity that does not parse disables the whole pane; otherwise the pane is enabled and row
     * 0 is selected, which fills the detail panel through valueChanged.
     */
    public void initialise()    {
        if (!m_Entity.parse(false))  {
            setEnabled(false);
            return;
        }
        setEnabled(true);
        if (m_Controls.getRowCount() > 0)   {
            m_Controls.setRowSelectionInterval(0, 0);
        }   else    {
            m_Controls.clearSelection();
        }
    }

    @Override
    public void setEnabled(boolean enable)  {
        enable = enable && m_Entity.isWritable();
        super.setEnabled(enable);
        PseStdTableModel sortingModel = (PseStdTableModel) m_Controls.getModel();
        sortingModel.setAllowAdditions(enable && MiaConfiguration.isDirectEditingAllowed());
        m_DeleteAction.setEnabled(enable && getSelectedControls().length > 0);
        m_ControlDisplay.setEnabled(enable && getSelectedControls().length > 0);
        m_MiaActionsEnabler.enable(enable);
    }

    /**
     * With single selection at most one control is selected; Delete and the detail panel follow
     * the writable flag rather than the pane's own enabled state.
     */
    public void valueChanged(ListSelectionEvent e)  {
        Control[] controls = getSelectedControls();
        if (controls.length > 0)   {
            m_ControlDisplay.initialise(getSelectedControlName(),controls[0]);
            m_DeleteAction.setEnabled(m_Entity.isWritable());
            m_ControlDisplay.setEnabled(m_Entity.isWritable());
        }   else    {
            m_ControlDisplay.initialise("No control",null);
            m_DeleteAction.setEnabled(false);
            m_ControlDisplay.setEnabled(false);
        }
    }

    @Override
    public boolean addNewRow(TableModel model, Object value) {
        if (!(value instanceof String))  {
            ErrorService.error("Invalid value: " + value);
            return false;
        }
        String name = (String) value;
        if (!OptimisationEntity.checkVariableName(name)) {
            return false;
        }
        Control control;
        if (m_Entity.getControls().get(name) != null) {
            throw new RuntimeException("Control already exists");
        }   else    {
            control = PiecewiseConstant.createTimeInvariant(Control.ControlValueType.CONTINUOUS, null);
        }

        m_Entity.addControl(name, control);
        int row = getControlRow(name);
        if (row >= 0 && row < m_Controls.getRowCount()) {
            m_Controls.setRowSelectionInterval(row, row);
        }
        return true;
    }

    /**
     * Doubles pass through, other Numbers are widened and Strings are parsed, e.g. "2.5" gives 2.5
     * and "abc" gives null. Any other non-null type is reported as an error, and every failure
     * returns null.
     */
    public static Double    getDoubleValue(Object value)  {
        if (value instanceof Double)    {
            return (Double) value;
        }   else if (value instanceof Number)   {
            return ((Number) value).doubleValue();
        }   else if (value instanceof String)   {
            try {
                return Double.valueOf((String) value);
            }   catch (NumberFormatException exc)   {
                return null;
            }
        }   else if (value != null) {
            ErrorService.error("Invalid value type: " + value.getClass().getName());
        }
        return null;
    }

    /**
     * Returns the name of the first selected row that lies within the model's row count, or null
     * if there is none.
     */
    private String getSelectedControlName()  {
        int[] rows = m_Controls.getSelectedRows();
        int size = m_ControlsModel.getRowCount();
        for (int index = 0; index != rows.length; index++) {
            if (rows[index] >= 0 && rows[index] < size) {
                return m_ControlsModel.getEntry(rows[index]).getKey();
            }
        }
        return null;
    }

    /**
     * Collects the controls of the selected rows, skipping any index outside the model's row
     * count.
     */
    private Control[] getSelectedControls()  {
        int[] rows = m_Controls.getSelectedRows();
        ArrayList<Control> result = new ArrayList<>(rows.length);
        int size = m_ControlsModel.getRowCount();
        for (int index = 0; index != rows.length; index++) {
            if (rows[index] >= 0 && rows[index] < size) {
                result.add(m_ControlsModel.getEntry(rows[index]).getValue());
            }
        }
        return result.toArray(new Control[0]);
    }

    /*
        Return the listbox row corresponding to a name (or -1).
        Search is performed by name.
     */
    private int getControlRow(String n)  {
        // Counts keys in the same iteration order that getEntry walks, so the index found here is
        // the row getEntry resolves back to this name.
        int row = 0;
        Iterator<String> ii = m_Entity.getControls().keySet().iterator();
        while (ii.hasNext())    {
            if (n.equals(ii.next()))  {
                return row;
            }
            row++;
        }
        return -1;
    }

    /**
     * Connects the Select dialog to the entity: the dialog starts with every current control path
     * marked, and its result is applied as deletions followed by additions. A path in both sets
     * therefore ends up as a new default control. On a runtime failure the compound edit is
     * cancelled and the exception rethrown; endCompoundEdit runs in finally on both paths.
     */
    public class ControlUpdater extends MultiSelectionMiaUpdater {
        public void getInitialPaths(Collection<String> result) {
            result.addAll(m_Entity.getControls().keySet());
        }

        public void applyMias(Set<? extends PathTreeNode> toAdd, Set<? extends PathTreeNode> toDelete) {
            m_Entity.startCompoundEdit();
            try {
                for (PathTreeNode node : toDelete) {
                    m_Entity.deleteControl(node.getPathAsString());
                }
                for (PathTreeNode node : toAdd) {
                    m_Entity.addControl(
                            node.getPathAsString(),
                            PiecewiseConstant.createTimeInvariant(Control.ControlValueType.CONTINUOUS, null));
                }
            } catch (RuntimeException ex) {
                Debug.caught(ex);
                m_Entity.cancelCompoundEdit();
                throw ex;
            } finally {
                m_Entity.endCompoundEdit("Select control variables");
            }
        }
    }
}
