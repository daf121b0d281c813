/*
 * Provides a Swing table for editing a value display's list of descriptors, each row holding a
 * path, a label and an optional number format. The rows live in a ValueDisplayTableModel wrapped
 * in a PseStdTableModel, and edits reach the value display only when commit is called. Four
 * TableAction instances (delete, format, move up, move down) recompute their enabled state on
 * every row-selection change, and each one suppresses its own recomputation while it runs. An
 * optional CompletionManager is attached to each text editor when editing starts and detached when
 * editing stops or is cancelled. While the table is enabled a selection is always present;
 * disabling the table clears it.
 */
package valviza.gpromskit.flowsheeting.view;

import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.valviza.swing.table.PSETable;
import com.valviza.swing.table.SimpleTableDeleteAction;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

import valviza.commonkit.completion.CompletionManager;
import valviza.commonkit.completion.CompletionQuery;
import valviza.commonkit.numberformat.PSENumberFormat;
import valviza.gpromskit.completion.SymbolCategoryFilter;
import valviza.gpromskit.flowsheeting.AbstractValueDisplay;
import valviza.gpromskit.util.ModelAttributePathValidator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.ImageCache;
import valviza.util.gui.PseStdTableModel;

class ValueDisplayTable extends PSETable {
    private static final Icon REMOVE_ICON      = ImageCache.getIcon("removeIcon");
    private static final Icon EMPTY_ICON       = ImageCache.getIcon("emptyIcon");
    private static final Icon MOVE_UP_ICON     = ImageCache.getIcon("moveUpIcon");
    private static final Icon MOVE_DOWN_ICON   = ImageCache.getIcon("moveDownIcon");

    private final AbstractValueDisplay    m_ValueDisplay;
    private final CompletionManager       m_CompletionManager;
    private final ValueDisplayTableModel  m_ValueDisplayTableModel;
    /**
     * The actions are created in field initializers, so they already exist when the constructor's
     * selection calls fire the listener that updates them.
     */
    private final TableAction             m_VDTDeleteAction         = new DeleteAction();
    private final TableAction             m_FormatAction            = new FormatAction();
    private final TableAction             m_MoveUpAction            = new MoveUpAction();
    private final TableAction             m_MoveDownAction          = new MoveDownAction();


    public ValueDisplayTable(AbstractValueDisplay valueDisplay,
                             CompletionQuery query,
                             ModelAttributePathValidator pathValidator,
                             boolean showFormat) {
        // Fails before any state is built; the model constructor has the same check.
        if(valueDisplay == null) throw new NullPointerException();

        m_ValueDisplay = valueDisplay;
        m_CompletionManager = createCompletionManager(query);
        m_ValueDisplayTableModel =
                new ValueDisplayTableModel(valueDisplay, pathValidator, showFormat);
        // The same object serves as the wrapped table model and as the ModelUpdater. The table can
        // hold a row past the last descriptor, at the index equal to the inner model's row count,
        // which getSelectedDataRows filters out.
        setModel(new PseStdTableModel(m_ValueDisplayTableModel, m_ValueDisplayTableModel));
        // The listener is registered before the initial selection is made, so that selection also
        // refreshes the actions. The explicit update at the end of the constructor covers the case
        // where no selection event fired.
        getSelectionModel().addListSelectionListener(createListSelectionListener());
        updateSelectionBasedOnEnabledState();
        addPropertyChangeListener("enabled", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updateSelectionBasedOnEnabledState();
            }
        });

        updateEnabledStateOfAllTableActions();
    }



    private void updateSelectionBasedOnEnabledState() {
        if(isEnabled()) {
            if(getSelectedRowCount() == 0) {
                // Selects the first row and puts the column anchor and lead on column 0, so the
                // first cell holds keyboard focus.
                setRowSelectionInterval(0, 0);
                getColumnModel().getSelectionModel().setAnchorSelectionIndex(0);
                getColumnModel().getSelectionModel().setLeadSelectionIndex(0);
            }
        } else {
            clearSelectionAndLeadAnchor();
        }
    }

    /**
     * Returns null when no query is given, and every completion call below checks for that.
     */
    private CompletionManager createCompletionManager(CompletionQuery query) {
        if(query == null) return null;

        // Changes the filter on the caller's query object, limiting suggestions to variables and
        // parameters.
        query.setFilter((Predicate) SymbolCategoryFilter.createVariableAndParameterFilter());
        return new CompletionManager(query);
    }


    @Override
    protected void processComponentKeyEvent(KeyEvent e) {
        // Delete is sent to the table's own DeleteAction, which skips the row past the last
        // descriptor. Only KEY_PRESSED runs the action, but the pressed, typed and released events
        // are all consumed so none reaches the default key handling.
        if(e.getKeyCode() == KeyEvent.VK_DELETE) {
            if(e.getID() == KeyEvent.KEY_PRESSED)
                m_VDTDeleteAction.actionPerformed(null);
            e.consume();
        } else
            super.processComponentKeyEvent(e);
    }

    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        // The model reports the format column as not editable, so a double-click or F2 there opens
        // the format dialog instead. The row is selected first because FormatAction works on the
        // selected rows.
        if(column == ValueDisplayTableModel.FORMAT_COLUMN_INDEX && isFormatCellEditable(e)) {
            setRowSelectionInterval(row, row);
            m_FormatAction.actionPerformed(null);
        }

        return super.editCellAt(row, column, e);
    }

    /**
     * A single click (click count 1) returns false, so merely selecting a format cell does not
     * open the dialog.
     */
    private static boolean isFormatCellEditable(EventObject e) {
        if(e instanceof MouseEvent && ((MouseEvent)e).getClickCount() >= 2)
            return true;
        if(e instanceof KeyEvent && ((KeyEvent)e).getKeyCode() == KeyEvent.VK_F2)
            return true;
        return false;
    }

    @Override
    public Component prepareEditor(TableCellEditor editor, int row, int column) {
        Component result = super.prepareEditor(editor, row, column);

        if(result instanceof JTextComponent && m_CompletionManager != null) {
            // Detaching first keeps the manager bound only to the editor component that is about
            // to be shown.
            m_CompletionManager.detach();
            m_CompletionManager.attach((JTextComponent)result);
        }

        return result;
    }

    @Override
    public void editingCanceled(ChangeEvent evt) {
        super.editingCanceled(evt);

        if(m_CompletionManager != null)
            m_CompletionManager.detach();
    }

    @Override
    public void editingStopped(ChangeEvent evt) {
        super.editingStopped(evt);

        if(m_CompletionManager != null)
            m_CompletionManager.detach();
    }


    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        // A new renderer is made for each call for the format column. All other columns use the
        // default lookup.
        if(column == ValueDisplayTableModel.FORMAT_COLUMN_INDEX)
            return new NumberFormatCellRenderer();
        else
            return super.getCellRenderer(row, column);
    }

    private static class NumberFormatCellRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // The superclass sets up colours and focus. The cast holds because
            // DefaultTableCellRenderer is itself a JLabel.
            JLabel label = (JLabel)super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);

            // A null value keeps the text the superclass set. Otherwise the format is named
            // relative to the global default format.
            if(value != null) {
                PSENumberFormat format = (PSENumberFormat) value;
                PSENumberFormat defaultFormat = PSENumberFormat.getGlobalFormat();
                String formatName = format.toDisplayName(defaultFormat);
                label.setText(formatName);
            }

            return label;
        }
    }



    private ListSelectionListener createListSelectionListener() {
        return new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateEnabledStateOfAllTableActions();
            }
        };
    }

    /**
     * Runs on every selection change. An action that is currently performing ignores the call to
     * itself.
     */
    private void updateEnabledStateOfAllTableActions() {
        m_VDTDeleteAction.updateEnabled();
        m_FormatAction.updateEnabled();
        m_MoveUpAction.updateEnabled();
        m_MoveDownAction.updateEnabled();
    }


    /**
     * Empty rows are removed inside the model before the descriptors are written to the value
     * display.
     */
    public void commit() {
        m_ValueDisplayTableModel.commit(m_ValueDisplay);
    }

    public ValueDisplayTableModel getValueDisplayTableModel() {
        return m_ValueDisplayTableModel;
    }

    public Action getVDTDeleteAction() {
        return m_VDTDeleteAction;
    }

    public SimpleTableDeleteAction getDeleteAction() {
        throw new UnsupportedOperationException();  // ...use getVDTDeleteAction()
    }

    public Action getFormatAction() {
        return m_FormatAction;
    }

    public Action getMoveUpAction() {
        return m_MoveUpAction;
    }

    public Action getMoveDownAction() {
        return m_MoveDownAction;
    }


    /**
     * getSelectedRows gives indices in ascending order, so only the last entry can be the row past
     * the data. For example, with 3 descriptors a selection of {1, 3} becomes {1}.
     */
    private int[] getSelectedDataRows() {
        int[] rows = getSelectedRows();
        if(rows.length > 0) {
            if(rows[rows.length - 1] == m_ValueDisplayTableModel.getRowCount())
                rows = Arrays.copyOf(rows, rows.length - 1);
        }
        return rows;
    }


    private class DeleteAction extends TableAction {
        public DeleteAction() {
            super("Delete", ValueDisplayTable.REMOVE_ICON);
        }

        public void doUpdateEnabled() {
            setEnabled(getSelectedDataRows().length > 0);
        }

        public void doActionPerformed(ActionEvent evt) {
            int[] selectedRows = getSelectedDataRows();
            // deleteRows fires a full data change, so the column anchor and lead are saved first
            // to be restored afterwards.
            ListSelectionModel columnSelectionModel = getColumnModel().getSelectionModel();
            int anchorColumn = columnSelectionModel.getAnchorSelectionIndex();
            int leadColumn = columnSelectionModel.getLeadSelectionIndex();

            // deleteRows removes from the end of the array, which relies on the ascending order
            // getSelectedDataRows provides.
            if(selectedRows.length > 0)
                m_ValueDisplayTableModel.deleteRows(selectedRows);

            // After a single deletion the same index is selected again, so the row that moved into
            // that position becomes current and keeps the old column focus.
            if(selectedRows.length == 1) {
                setSelectionRows(selectedRows);
                columnSelectionModel.setAnchorSelectionIndex(anchorColumn);
                columnSelectionModel.setLeadSelectionIndex(leadColumn);
            }
        }
    }

    private class FormatAction extends TableAction {
        public FormatAction() {
            super("Format...", ValueDisplayTable.EMPTY_ICON);
        }

        public void doUpdateEnabled() {
            setEnabled(getSelectedDataRows().length > 0);
        }

        public void doActionPerformed(ActionEvent evt) {
            // The dialog starts from the common format of the selected rows, or null when they
            // differ. A null result leaves every row unchanged.
            Window owner = DialogUtilities.getWindowForComponent(ValueDisplayTable.this);
            PSENumberFormat format =
                    NumberFormatDialog.showDialog(owner, getNumberFormatOfSelectedValues());
            if(format == null) return;

            for(int row : getSelectedDataRows())
                setValueAt(format, row, ValueDisplayTableModel.FORMAT_COLUMN_INDEX);
        }

        private PSENumberFormat getNumberFormatOfSelectedValues() {
            // If the NumberFormats of the selected values are all the same, then
            // return that NumberFormat.  Otherwise, return null.

            int[] selectedRows = getSelectedDataRows();
            if(selectedRows.length == 0) return null;
            PSENumberFormat firstFormat = m_ValueDisplayTableModel.getFormat(selectedRows[0]);

            // Ensure that all the selected NumberFormats match the first NumberFormat.
            // If any differ, then return null;
            for(int i = 1; i < selectedRows.length; i++) {
                PSENumberFormat format = m_ValueDisplayTableModel.getFormat(selectedRows[i]);
                // Objects.equal treats two null formats as equal and a null next to a non-null
                // format as different.
                if( ! Objects.equal(format, firstFormat))
                    return null;
            }

            return firstFormat;
        }
    }

    private class MoveUpAction extends TableAction {
        public MoveUpAction() {
            super("Move up", ValueDisplayTable.MOVE_UP_ICON);
        }

        public void doUpdateEnabled() {
            int[] selectedRows = getSelectedDataRows();
            // Enabled only when the lowest selected row is not already the top row.
            setEnabled(selectedRows.length > 0 && selectedRows[0] > 0);
        }

        public void doActionPerformed(ActionEvent evt) {
            int[] selectedRows = getSelectedDataRows();
            // Ascending order lets a block move up as one unit. For example, selecting {2, 3} in A
            // B C D gives swap(2,1) then swap(3,2), producing A C D B with {1, 2} still on C and
            // D.
            for(int i = 0; i < selectedRows.length; i++) {
                m_ValueDisplayTableModel.swap(selectedRows[i], selectedRows[i] - 1);
                selectedRows[i]--;
            }
            setSelectionRows(selectedRows);
        }
    }

    private class MoveDownAction extends TableAction {
        public MoveDownAction() {
            super("Move down", ValueDisplayTable.MOVE_DOWN_ICON);
        }

        public void doUpdateEnabled() {
            int[] selectedRows = getSelectedDataRows();
            // Uses the inner model's count, so the row past the data is never a move target.
            int lastRow = m_ValueDisplayTableModel.getRowCount() - 1;
            setEnabled(selectedRows.length > 0 && selectedRows[selectedRows.length-1] < lastRow);
        }

        public void doActionPerformed(ActionEvent evt) {
            int[] selectedRows = getSelectedDataRows();
            // Descending order mirrors MoveUpAction. Selecting {1, 2} in A B C D swaps 2↔3 and
            // then 1↔2, producing A D B C with selection {2, 3}.
            for(int i = selectedRows.length - 1; i >= 0; i--) {
                m_ValueDisplayTableModel.swap(selectedRows[i], selectedRows[i] + 1);
                selectedRows[i]++;
            }
            setSelectionRows(selectedRows);
        }
    }


    /**
     * A template action: subclasses provide doUpdateEnabled and doActionPerformed, and the final
     * methods add a guard around them.
     */
    private static abstract class TableAction extends AbstractAction {
        private boolean m_BlockUpdateEnabled = false;

        public TableAction(String name, Icon icon) {
            super(name, icon);
        }

        public final void updateEnabled() {
            // Set only while this same action runs. Other actions still react to selection events
            // fired during it.
            if(m_BlockUpdateEnabled) return;

            doUpdateEnabled();
        }

        protected abstract void doUpdateEnabled();


        public final void actionPerformed(ActionEvent evt) {
            // The action changes rows and selection, which fires selection events. The flag keeps
            // this action's enabled state from being recomputed partway through.
            m_BlockUpdateEnabled = true;
            try {
                doActionPerformed(evt);
            } finally {
                // The flag is cleared and the state recomputed in finally, so the action is
                // refreshed once even if doActionPerformed throws.
                m_BlockUpdateEnabled = false;
                updateEnabled();
            }
        }

        protected abstract void doActionPerformed(ActionEvent evt);
    }
}
