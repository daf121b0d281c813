/*
 * Supplies the plain variable-and-expression table used for assignment and equation blocks. The
 * two factories differ only in the column names they pass. The middle name is also the operator
 * text that the base class writes into each statement, so the same model produces ":=" or "="
 * lines. Expressions pass through unchanged. A path cell is checked against the symbol table, and
 * a value cell is checked for unknown path names.
 */
package valviza.schedule.editors;

import java.util.List;

import valviza.commonkit.completion.SymbolCategory;
import valviza.gpparser.ListLanguageElement;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.schedule.ScheduleEditContext;
import valviza.schedule.model.AssignmentStatement;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.StringUtils;

public class AssignmentTableModel extends AbstractAssignmentListTableModel {

    /**
     * Index 1 is the operator, written with a space on each side. A new row "X" therefore becomes
     * "X := 0;".
     */
    private static final String[] ASSIGNMENT_COLUMN_NAMES = new String[] {"Variable", ":=", "Expression"};
    private static final String[] EQUATION_COLUMN_NAMES = new String[] {"Variable", "=", "Expression"};
    private String[] m_ColumnNames;

    /**
     * Private, so instances come only from the two factories, which fix the column names.
     */
    private AssignmentTableModel(ScheduleEditContext context,
            ListLanguageElement<AssignmentStatement> assignmentBlock, String[] columnNames) {
        super(context, assignmentBlock);
        m_ColumnNames = columnNames;
    }

    @Override
    protected String[] columnNames() {
        return m_ColumnNames;
    }

    public static AbstractAssignmentListTableModel createAssignment(ScheduleEditContext context,
            ListLanguageElement<AssignmentStatement> assignmentBlock) {
        return new AssignmentTableModel(context, assignmentBlock, ASSIGNMENT_COLUMN_NAMES);
    }

    public static AbstractAssignmentListTableModel createEquation(ScheduleEditContext context,
            ListLanguageElement<AssignmentStatement> assignmentBlock) {
        return new AssignmentTableModel(context, assignmentBlock, EQUATION_COLUMN_NAMES);
    }

    @Override
    protected String getModifiedValueExpression(String suggestedValueExpression) {
        // Identity, so a new row's value stays "0" and path edits keep the existing expression.
        return suggestedValueExpression;
    }

    @Override
    public List<Problem> getProblemsForPathCell(int row, String cellValue) {
        if (String.valueOf(cellValue).trim().isEmpty()) {
            return Problems.singleError("Enter a variable");
        }
        GpromsCompletionQuery query = getContext()
                .getCompletionQuery(ScheduleEditContext.CompletionType.ALL_SYMBOLS);
        if (query.resolveAttributeType(cellValue) != SymbolCategory.VARIABLE) {
            String message = "Variable not found: " + cellValue;
            // A single-segment name such as "X" that does not resolve is an error. A multi-segment
            // path such as "A.X" only gets a warning.
            if (StringUtils.splitPaths(cellValue).length == 1) {
                return Problems.singleError(message);
            }
            return Problems.singleWarning(message);
        }
        return Problems.none();
    }

    @Override
    public List<Problem> getProblemsForValueCell(int row, String cellValue) {
        if (String.valueOf(cellValue).trim().isEmpty()) {
            return Problems.singleError("Enter a value or expression");
        }
        // Always false in this class, so the expression is never unabbreviated here.
        if (isSwitch()){
            String lhsPath = getValueAt(row, Columns.PATH.ordinal());
            cellValue = unabbreviate(lhsPath, cellValue);
        }
        return scanForInvalidPaths(cellValue);
    }

    @Override
    public boolean isSwitch() {
        return false;
    }
}
