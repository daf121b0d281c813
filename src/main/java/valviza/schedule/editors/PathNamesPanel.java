/*
 * Shows a list of path names as a one-column sortable table over a PathNamesTableModel, with a
 * Delete button underneath and new rows allowed only when the context is editable. The model
 * writes each change straight into the document, and its table events call firePanelModified. For
 * this reason getText returns null rather than building text. The same model also backs the
 * SingleProblemTableValidator used both by validateDialog and by the validator attached to the
 * table.
 */
package valviza.schedule.editors;

import com.valviza.swing.table.PSESortableTable;
import com.valviza.swing.table.PSETable;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;

import valviza.commonkit.completion.CompletionCellEditor;
import valviza.commonkit.completion.CompletionQuery;
import valviza.gpparser.ListLanguageElement;
import valviza.gpparser.SimpleLanguageElement;
import valviza.schedule.ScheduleEditContext;
import valviza.util.Problem;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.GuiUtilities;
import valviza.util.gui.PseStdTableModel;
import valviza.util.gui.SingleProblemTableValidator;
import valviza.util.gui.TableSorter;
import valviza.util.gui.Validator;

public class PathNamesPanel extends GstPanel {
    private final PseStdTableModel m_ModelWrapper;
    private final Validator m_TableValidator;
    private final PSETable m_Table;

    private PathNamesPanel(ScheduleEditContext context, PathNamesTableModel assignments) {
        super(new BorderLayout());
        // The validator and the wrapper share one model, so cell problems reflect the rows the
        // user sees.
        m_TableValidator = new SingleProblemTableValidator(assignments);
        // The model is passed in both positions; it also implements PseStdTableModel.ModelUpdater,
        // which handles added rows.
        m_ModelWrapper = new PseStdTableModel(assignments, assignments);
        m_ModelWrapper.setAllowAdditions(context.isEditable());
        // The cast requires the wrapper to be a TableSorter, or it throws ClassCastException.
        m_Table = new PSESortableTable((TableSorter) m_ModelWrapper);
        // Long path names are shortened in the middle, so both ends stay visible.
        m_Table.getColumnModel().getColumn(0).setCellRenderer(new GuiUtilities.TruncateInMiddleRenderer());
        m_Table.setEditable(context.isEditable());
        m_Table.setEnabled(context.isEditable());
        // The listener sits on the underlying model, so edits, additions and deletions all call
        // firePanelModified whatever order the sorter shows.
        assignments.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                firePanelModified();
            }
        });
        CompletionQuery query = assignments.getCompletionQuery();
        TableColumnModel columns = m_Table.getColumnModel();
        // Cell editing offers completions from the model's VARIABLES query.
        columns.getColumn(0).setCellEditor(new CompletionCellEditor(query));
        m_Table.enableDeleteAction();
        JButton deleteButton = new JButton(m_Table.getDeleteAction());
        // The delete action's icon is cleared, so the button shows text only.
        deleteButton.setIcon(null);
        JPanel buttonPanel = DialogUtilities.createHorizontalButtonPanel();
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(deleteButton);
        JScrollPane tableScroll = new JScrollPane(m_Table);
        // The visible row count is the model's row count plus three, kept between 3 and 20: 0 rows
        // shows 3, 5 shows 8, and 30 shows 20.
        m_Table.setPreferredRowsToShow(Math.max(3, Math.min(20, assignments.getRowCount() + 3)));
        add(tableScroll, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * @param context
     * @param title
     *            the keyword heading the path name list
     * @param pathNameList
     *            the list of path names
     * @return created panel, or null if list is null.
     */
    public static PathNamesPanel create(ScheduleEditContext context, String title,
                    ListLanguageElement<SimpleLanguageElement> pathNameList) {
        // A null list means there is no path name section to edit, so the caller gets no panel.
        if (pathNameList == null) {
            return null;
        }
        PathNamesTableModel tm = new PathNamesTableModel(context, title, pathNameList);
        return new PathNamesPanel(context, tm);
    }

    @Override
    Collection<Problem> validateDialog(ScheduleEditContext context) {
        return m_TableValidator.getProblems();
    }

    @Override
    public String getText() {
        // The model has already written its text into the document, so this panel supplies none.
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

}
