package valviza.schedule.editors;

import com.valviza.swing.table.PSESortableTable;
import com.valviza.swing.table.PSETable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import valviza.commonkit.completion.CompletionCellEditor;
import valviza.commonkit.completion.CompletionQuery;
import valviza.gpparser.ListLanguageElement;
import valviza.schedule.ScheduleEditContext;
import valviza.schedule.model.AssignmentStatement;
import valviza.util.Problem;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.GuiUtilities;
import valviza.util.gui.PSEComboBoxCellEditor;
import valviza.util.gui.PseStdTableModel;
import valviza.util.gui.SingleProblemTableValidator;
import valviza.util.gui.TableSorter;
import valviza.util.gui.ValidatingTableCellRenderer;

/**
 * A general table editor panel for a list of assignments.
 */
public class AssignmentListPanel extends GstPanel {
    /**
     * The operator column is fixed at 30 pixels and cannot be resized.
     */
    private static final int FIXED_COLUMN_WIDTH = 30;
    private final AbstractAssignmentListTableModel m_TableModel;
    private final PseStdTableModel m_ModelWrapper;
    private final JComboBox m_SelectorValueEditor;
    private final CompletionQuery m_PathQuery;
    private final PSETable m_Table;
    private final SingleProblemTableValidator m_TableValidator;

    private AssignmentListPanel(ScheduleEditContext context,
            AbstractAssignmentListTableModel tableModel) {
        super(new BorderLayout());

        m_TableModel = tableModel;
        m_TableValidator = new SingleProblemTableValidator(m_TableModel);
        m_ModelWrapper = new PseStdTableModel(m_TableModel, m_TableModel);
        m_ModelWrapper.setAllowAdditions(context.isEditable());
        m_Table = new CustomTable(m_ModelWrapper, context);
        TableColumnModel columns = m_Table.getColumnModel();

        // Create and configure the variable column
        m_PathQuery = context.getCompletionQuery
                (m_TableModel.isSwitch()? ScheduleEditContext.CompletionType.SELECTORS
                        : ScheduleEditContext.CompletionType.VARIABLES);
        // Columns 0, 1 and 2 correspond to the model's PATH, OPERATOR and VALUE columns.
        TableColumn elementColumn = columns.getColumn(0);
        elementColumn.setCellEditor(new CompletionCellEditor(m_PathQuery));
        elementColumn.setCellRenderer(new  GuiUtilities.TruncateInMiddleRenderer());

        // Create and configure the fixed operator column
        TableColumn fixedColumn = columns.getColumn(1);
        fixedColumn.setPreferredWidth(FIXED_COLUMN_WIDTH);
        fixedColumn.setMaxWidth(FIXED_COLUMN_WIDTH);
        fixedColumn.setMinWidth(FIXED_COLUMN_WIDTH);
        fixedColumn.setResizable(false);

        // Create and configure the expression column
        TableColumn expressionColumn = columns.getColumn(2);
        // For a switch the value editor is an editable combo box. Its choices are filled in
        // prepareEditor each time editing starts.
        if (m_TableModel.isSwitch()) {
            m_SelectorValueEditor = new PSEComboBoxCellEditor();
            m_SelectorValueEditor.setEditable(true);
            expressionColumn.setCellEditor(new DefaultCellEditor(m_SelectorValueEditor));
        }
        else {
            m_SelectorValueEditor = null;
            expressionColumn.setCellEditor
            (new CompletionCellEditor
                    (context.getCompletionQuery(ScheduleEditContext.CompletionType.VARS_PARAMS)));
        }
        expressionColumn.setCellRenderer(new ValidatingTableCellRenderer());

        // Add listener for model change events
        m_TableModel.addTableModelListener(new TableModelListener(){
            @Override public void tableChanged(TableModelEvent e) {firePanelModified();} });

        m_Table.enableDeleteAction();
        JButton deleteButton = new JButton(m_Table.getDeleteAction());
        deleteButton.setIcon(null);
        JPanel buttonPanel = DialogUtilities.createHorizontalButtonPanel();
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(deleteButton);
        JScrollPane tableScroll = new JScrollPane(m_Table);
        // Initial preferred row count based on the current contents
        m_Table.setPreferredRowsToShow(Math.max(3, Math.min(20, m_TableModel.getRowCount() + 3)));
        m_Table.setEditable(context.isEditable());
        // In a read-only context the table is both non-editable and disabled.
        m_Table.setEnabled(context.isEditable());
        add(tableScroll, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    public static AssignmentListPanel createAssignmentPanel(ScheduleEditContext context,
            ListLanguageElement<AssignmentStatement> assignmentBlock) {
        // A null block yields a null panel, so callers must check the result. The same applies to
        // the other factory methods.
        return assignmentBlock == null? null : new AssignmentListPanel
                (context, AssignmentTableModel.createAssignment(context, assignmentBlock));
    }

    public static AssignmentListPanel createEquationPanel(ScheduleEditContext context,
            ListLanguageElement<AssignmentStatement> assignmentBlock) {
        return assignmentBlock == null? null : new AssignmentListPanel
                (context, AssignmentTableModel.createEquation(context, assignmentBlock));
    }

    public static AssignmentListPanel createSwitchPanel(ScheduleEditContext context,
            ListLanguageElement<AssignmentStatement> assignmentBlock) {
        return assignmentBlock == null? null : new AssignmentListPanel
                (context, new SwitchTableModel(context, assignmentBlock));
    }

    @Override
    Collection<Problem> validateDialog(ScheduleEditContext context) {
        return m_TableValidator.getProblems();
    }

    @Override
    public String getText(){
        // This panel has no text form, so it always returns null.
        return null;
    }

    @Override
    public void detach() {
    }

    @Override
    void attachValidation(DialogValidationManager validationManager) {
        validationManager.attachValidator(m_Table, m_TableValidator);
    }

    @Override
    void detachValidation(DialogValidationManager validationManager) {
        validationManager.detachValidator(m_Table);
    }

    private final class CustomTable extends PSESortableTable {
        /**
         * Must equal the OPERATOR ordinal used by the model and the fixed-width column set up
         * above.
         */
        private static final int OPERATOR_COLUMN = 1;
        private final ScheduleEditContext m_Context;

        private CustomTable(TableSorter sortedModel, ScheduleEditContext context) {
            super(sortedModel);
            m_Context = context;

            ListSelectionModel columnSM = getColumnModel().getSelectionModel();
            // Keeps the column selection off the operator column, so keyboard navigation skips
            // over it.
            columnSM.addListSelectionListener(new ListSkipper(columnSM, OPERATOR_COLUMN));
        }

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component comp = super.prepareRenderer(renderer, row, column);

            if (comp instanceof JLabel){
                JLabel label = (JLabel) comp;
                if (column == OPERATOR_COLUMN) {
                    label.setHorizontalAlignment(SwingConstants.CENTER);
                    label.setForeground(Color.GRAY);
                }
                else {
                    label.setHorizontalAlignment(SwingConstants.LEFT);
                }
            }

            return comp;
        }

        @Override
        public Component prepareEditor(TableCellEditor editor, int row, int column) {
            // The combo model is rebuilt from the row's selector path each time editing starts. A
            // null result gives an empty list of choices.
            if (m_SelectorValueEditor != null && column == 2) {
                // Dynamically generate the legal values if this is a switch
                String selectorPath = m_TableModel.getValueAt(row, 0);
                String[] selectorValues =  m_Context.getSelectorValues(selectorPath);
                m_SelectorValueEditor.setModel
                (new DefaultComboBoxModel<>
                (selectorValues == null ? new String[0] : selectorValues));
            }

            return super.prepareEditor(editor, row, column);
        }
   }

    private static final class ListSkipper implements ListSelectionListener {
        private final ListSelectionModel m_ListSelectionModel;
        private final int m_SkipColumn;
        /**
         * Starts at -1, so landing on the skipped column the first time counts as moving right.
         */
        private int m_PreviousIndex = -1;

        private ListSkipper(ListSelectionModel listSelectionModel, int skipColumn) {
            m_ListSelectionModel = listSelectionModel;
            m_SkipColumn = skipColumn;
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {
            final int index = m_ListSelectionModel.getAnchorSelectionIndex();

            // Only move the selection once all changes have been made
            if (!e.getValueIsAdjusting() && index != m_PreviousIndex &&
                    index == m_ListSelectionModel.getLeadSelectionIndex()) {

                // Deferred so that the selection is not changed from inside its own listener while
                // the current event is still being delivered.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override public void run() {
                        int index = m_ListSelectionModel.getAnchorSelectionIndex();
                        if (index == m_SkipColumn) {
                            // Continues in the direction of travel. Moving from 0 onto 1 jumps to
                            // 2, and moving from 2 onto 1 jumps to 0.
                            index = (index > m_PreviousIndex) ? index+1 : index-1;
                            m_ListSelectionModel.setSelectionInterval(index, index);
                        }
                        // Records the column actually selected, after any skip, as the base for
                        // the next direction check.
                        m_PreviousIndex = index;
                    }
                });
            }
        }
    }
}
