package valviza.schedule.editors;

import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import valviza.gpparser.CommentedRange;
import valviza.gpparser.LanguageModifier;
import valviza.gpparser.LanguageModifierImpl;
import valviza.gpparser.LanguageUtilities;
import valviza.gpparser.ListLanguageElement;
import valviza.gpparser.PathChecker;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.schedule.ScheduleEditContext;
import valviza.schedule.model.AssignmentStatement;
import valviza.util.Debug;
import valviza.util.Problem;
import valviza.util.gui.AbstractValidatingTableModel;
import valviza.util.gui.PSETableUtils;
import valviza.util.gui.PseStdTableModel;

/**
 * Table model for a list of {@link AssignmentStatement}s
 *
 */
public abstract class AbstractAssignmentListTableModel extends AbstractValidatingTableModel
        implements Iterable<AssignmentStatement>, PseStdTableModel.ModelUpdater, PSETableUtils.RowsDeleter {

    /**
     * Subclass column-name arrays must list names in this order, because the ordinals index
     * columnNames() and the table's column numbers.
     */
    protected static enum Columns {
        PATH, OPERATOR, VALUE;
    }

    private final Document m_Doc;
    private final boolean m_IsWritable = true;
    private final ScheduleEditContext m_Context;
    private List<AssignmentStatement> m_Assignments;
    private LanguageModifier m_LanguageModifier = null;

    protected AbstractAssignmentListTableModel(ScheduleEditContext context,
            ListLanguageElement<AssignmentStatement> statements) {
        m_Context = context;
        m_Assignments = statements.getChildElements();
        m_LanguageModifier = new LanguageModifierImpl(statements);
        m_Doc = statements.getDocument();
    }

    protected abstract String[] columnNames();

    private String operatorString() {
        // The operator is padded with spaces when it is written into the document, e.g. ":=" gives
        // "X := 0;".
        return " " + columnNames()[Columns.OPERATOR.ordinal()] + " ";
    }

    @Override
    public int getColumnCount() {
        return columnNames().length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames()[column];
    }

    @Override
    public int getRowCount() {
        return m_Assignments.size();
    }

    @Override
    public String getValueAt(int rowIndex, int columnIndex) {
        switch (Columns.values()[columnIndex]) {
        case PATH: return m_Assignments.get(rowIndex).getPath();
        // The operator cell shows the bare operator, without the padding used in the document
        // text.
        case OPERATOR: return columnNames()[Columns.OPERATOR.ordinal()];
        case VALUE: return abbreviate(m_Assignments.get(rowIndex));
        default:
        }
        throw new IllegalArgumentException("column " + columnIndex + " out of range for " + getClass());
    }

    /**
     * @param assignment A complete assignment statement (e.g. X = VAR * 1.1;)
     *
     * @return Just the expression portion (e.g. VAR * 1.1).
     * This may in some cases be overridden to create a shortened version.
     */
    protected String abbreviate(AssignmentStatement assignment) {
        return assignment.getExpression();
    }

    /**
     * @param path The left hand side path string
     *
     * @param rhsExpression A partial assignment expression
     *
     * @return the complete assignment expression
     */
    protected String unabbreviate(String path, String rhsExpression) {
        return rhsExpression;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        String str = (String) value;
        String newPath;
        String newExpression;
        AssignmentStatement old = m_Assignments.get(rowIndex);
        CommentedRange oldRange = old.getCommentedRange();
        CommentedRange newRange = null;

        try {
            switch (Columns.values()[columnIndex]) {
            case PATH:
                newPath = str;
                // A path edit passes the existing expression through getModifiedValueExpression,
                // so a subclass can adjust the value to suit the new left hand side.
                newExpression = getModifiedValueExpression(old.getExpression());
                String assignment = newPath + operatorString() + newExpression + ";";
                // Path and value edits both replace only the body text, so any attached comment is
                // kept.
                newRange = LanguageUtilities.replaceBodyText(m_Doc, oldRange, assignment);
                break;
            case VALUE:
                // Editing the value keeps the left hand side unchanged
                newPath = old.getPath();
                newExpression = unabbreviate(newPath, str);
                assignment = newPath + operatorString() + newExpression + ";";
                newRange = LanguageUtilities.replaceBodyText(m_Doc, oldRange,assignment);
                break;
            default:
                throw new IllegalArgumentException("column " + columnIndex + " out of range for " + getClass());
            }
        }
        catch (BadLocationException e) {
            // If the document replacement fails, the list, the row and the table are left
            // unchanged and no event is fired.
            Debug.caught(e);
            return;
        }
        // The list entry is replaced only after the document has been rewritten, so the row always
        // holds the range returned by that rewrite. Removing and re-adding at rowIndex keeps the
        // row order.
        m_Assignments.remove(rowIndex);
        m_Assignments.add(rowIndex, new AssignmentStatement(newPath, newExpression, newRange));
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        final Columns column = Columns.values()[columnIndex];
        return column != Columns.OPERATOR;
    }

    @Override
    public Iterator<AssignmentStatement> iterator() {
        return m_Assignments.iterator();
    }

    /**
     * @param model  The model containing this table
     *
     * @param value  A path string describing the variable to be added
     *
     * @return true if the row was added; false if nothing was entered or the insertion failed.
     */
    @Override
    public boolean addNewRow(TableModel model, Object value) {

        // The new row is appended, so the current size is its index, e.g. 3 rows gives index 3.
        int childIndex = m_Assignments.size();

        String defaultValue = getModifiedValueExpression("0");
        // Blank or whitespace-only input adds nothing and leaves the document untouched.
        if (String.valueOf(value).trim().isEmpty()) {
            return false;
        }

        String newStatement = value + operatorString() + defaultValue + ";";
        CommentedRange newRange = m_LanguageModifier.insertChild(childIndex, newStatement);
        // A null range means the document insertion failed, so the list and table stay unchanged.
        if (newRange == null) {
            return false;
        }

        AssignmentStatement newAss = new AssignmentStatement((String) value, defaultValue, newRange);
        m_Assignments.add(newAss);
        fireTableRowsInserted(childIndex, childIndex);
        return true;
    }

    /**
     * Called on the initially proposed value expression when adding a row,
     * and on the existing expression when the path is edited.
     *
     * @param suggestedValueExpression The suggested value expression (e.g. "0" for a new row)
     *
     * @return the value expression to use
     */
    protected abstract String getModifiedValueExpression(String suggestedValueExpression);

    @Override
    public void deleteRows(int[] rows) {
        // Rows are removed from the last entry back. With ascending indices, each removal leaves
        // the lower indices still to be deleted in place, e.g. {1, 3} deletes 3 and then 1.
        for (int i = rows.length; --i>=0;) {
            int row = rows[i];
            // Out-of-range indices are skipped, and the remaining rows are still processed.
            if (row<0 || row >= m_Assignments.size()) {
                Debug.unexpected();
                continue;
            }

            boolean success = m_LanguageModifier.deleteChild(row);

            if (success) {
                m_Assignments.remove(row);
                fireTableRowsDeleted(row, row);
            }
            else {
                // Deletion stops at the first failure. Rows already deleted in this call stay
                // deleted, and their events have already fired.
                Debug.unexpected();
                return;
            }
        }
    }

    @Override
    public Problem getProblemForCell(Object value, int row, int column) {
        List<Problem> problems = null;
        switch (Columns.values()[column]) {
        case OPERATOR: break;
        case PATH: problems = getProblemsForPathCell(row,value.toString());
            break;
        case VALUE: problems = getProblemsForValueCell(row,value.toString());
            break;
        }
        // Only the first problem is reported for a cell. The operator column never reports one.
        return (problems == null || problems.isEmpty()) ? null : problems.get(0);
    }

    public abstract List<Problem> getProblemsForPathCell(int row, String cellValue);

    public abstract List<Problem> getProblemsForValueCell(int row, String cellValue);

    /**
     * Checks path names in a value expression against variables and parameters, parsed with the
     * "asgnValuesEx" rule.
     */
    protected List<Problem> scanForInvalidPaths(String cellValue) {
        GpromsCompletionQuery query = getContext().getCompletionQuery(ScheduleEditContext.CompletionType.VARS_PARAMS);
        String rule = "asgnValuesEx";
        String errorMessage = "Invalid expression";
        return PathChecker.scanForInvalidPathnames(query, cellValue, rule, errorMessage);
    }

    public ScheduleEditContext getContext(){
        return m_Context;
    }

    public abstract boolean isSwitch();
}
