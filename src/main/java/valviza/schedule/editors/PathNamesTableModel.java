/*
 * Keeps the path names of one parsed list element as a list of strings and keeps the underlying
 * document in step with that list. Each cell edit, added row or deletion changes the list, then
 * regenerateText rewrites the whole text range and keeps the new range for the next rewrite. Table
 * events are fired only after the document has been updated. Cell values are checked through the
 * context's completion query, which gives an error for a simple name that is not a variable and a
 * warning for a dotted path.
 */
package valviza.schedule.editors;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import valviza.commonkit.completion.SymbolCategory;
import valviza.gpparser.CommentedRange;
import valviza.gpparser.LanguageUtilities;
import valviza.gpparser.ListLanguageElement;
import valviza.gpparser.SimpleLanguageElement;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.schedule.ScheduleEditContext;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.StringUtils;
import valviza.util.gui.AbstractValidatingTableModel;
import valviza.util.gui.PSETableUtils;
import valviza.util.gui.PseStdTableModel;

/**
 * Model for an editable table of path names.
 */
public class PathNamesTableModel extends AbstractValidatingTableModel implements PseStdTableModel.ModelUpdater,
                PSETableUtils.RowsDeleter {
    private final Document m_Doc;
    private final String m_Keyword;
    /**
     * Always true, so every cell is editable whatever the context says; the panel limits editing
     * through the table itself.
     */
    private final boolean m_IsWritable = true;

    /** Context for use with completion queries. */
    private final ScheduleEditContext m_Context;

    /** List of trimmed path names, without separators. */
    private List<String> m_PathNames;

    /** Range of text that contains all elements (until regenerated). */
    private CommentedRange m_Range;

    /**
     * Initialize model by parsing text.
     * 
     * @param context
     *            used to get a completion query
     * @param keyword
     *            the keyword to use in front of initial row.
     * @param variables
     *            the element containing all path name list elements
     */
    public PathNamesTableModel(ScheduleEditContext context, String keyword,
                    ListLanguageElement<SimpleLanguageElement> variables) {
        this.m_Context = context;
        m_Keyword = keyword;
        // Starting range of the whole list, which the first regenerateText replaces.
        m_Range = variables.getCommentedRange();
        m_PathNames = new ArrayList<>(variables.getChildElements().size());
        m_Doc = variables.getDocument();
        try {
            for (SimpleLanguageElement elem : variables.getChildElements()) {
                CommentedRange cr = elem.getCommentedRange();
                // Each name is read from its element's start for the body length, so comments in
                // the commented range are left out, and surrounding whitespace is trimmed.
                String pathName = m_Doc.getText(cr.getStart(), cr.getBodyLength()).trim();
                m_PathNames.add(pathName);
            }
        } catch (BadLocationException e) {
            // A bad offset here means the parsed ranges do not match the document, so it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keyword "SET" with names ["A.x", "B.y"] gives "SET\n    A.x,\n    B.y\n", and an empty list
     * gives just "SET\n".
     */
    private void regenerateText() { // keyword, then one indented path name per
                                    // line, separated by commas
        StringBuilder sb = new StringBuilder();
        sb.append(m_Keyword);
        sb.append('\n');
        for (int i = 0; i < m_PathNames.size(); i++) {
            sb.append(StringUtils.getSpaces(4));
            sb.append(m_PathNames.get(i));
            if (i == m_PathNames.size() - 1) {
                sb.append('\n');
            } else {
                sb.append(",\n");
            }
        }
        String newText = sb.toString();
        try {
            // The returned range covers the new text and is stored, so the next rewrite replaces
            // exactly what this one wrote.
            m_Range = LanguageUtilities.replaceBodyText(m_Doc, m_Range, newText);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e); // should never happen
        }
    }

    GpromsCompletionQuery getCompletionQuery() {
        return m_Context.getCompletionQuery(ScheduleEditContext.CompletionType.VARIABLES);
    }

    // ------------------------------------------------------------------------
    // ---------------------- Methods for Table Model -------------------------
    // ------------------------------------------------------------------------

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public String getColumnName(int column) {
        return "Variable";
    }

    @Override
    public int getRowCount() {
        return m_PathNames.size();
    }

    @Override
    public String getValueAt(int rowIndex, int columnIndex) {
        return m_PathNames.get(rowIndex);
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // The column is ignored because there is only one; the string is stored as given, without
        // trimming.
        m_PathNames.set(rowIndex, value.toString());
        regenerateText();
        fireTableRowsUpdated(rowIndex, rowIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only column 0 exists, so in practice every cell is editable.
        return columnIndex <= 1 ? m_IsWritable : false;
    }

    // ------------------------------------------------------------------------
    // --------------------- Updater and Deleter methods ----------------------
    // ------------------------------------------------------------------------

    @Override
    public boolean addNewRow(TableModel model, Object value) {
        // A new row always goes at the end; the value must be a String or the cast throws.
        int childIndex = m_PathNames.size();
        m_PathNames.add((String) value);
        regenerateText();
        fireTableRowsInserted(childIndex, childIndex);
        return true; // new row will be added before next getRowCount()
    }

    /**
     * Remove rows at specified indexes. Assume rows are sorted so we can just
     * loop backwards.
     */
    @Override
    public void deleteRows(int[] rows) {
        // Removing from the highest index down keeps lower indexes valid; for rows {1, 3}, index 3
        // is removed first, then 1. This depends on rows being in ascending order.
        for (int i = rows.length; --i >= 0;)
            m_PathNames.remove(rows[i]);
        // The text is rewritten once, after every row has been removed.
        regenerateText();
        for (int i = rows.length; --i >= 0;) {
            int row = rows[i];
            fireTableRowsDeleted(row, row); // backwards to avoid recalculation
                                            // of row indexes
        }
    }

    // ------------------------------------------------------------------------
    // ----------------------------- Validation -------------------------------
    // ------------------------------------------------------------------------

    @Override
    public Problem getProblemForCell(Object value, int row, int column) {
        // Blank or whitespace-only cells get "Enter a variable" before any lookup is made.
        String cellValue = value.toString();
        if (cellValue.trim().isEmpty())
            return Problems.newError("Enter a variable");
        return checkVariablePath(cellValue);
    }

    private Problem checkVariablePath(String cellValue) {
        // The ALL_SYMBOLS query can resolve non-variable symbols too, so those still get a
        // category that fails the VARIABLE check below.
        GpromsCompletionQuery query = m_Context.getCompletionQuery(ScheduleEditContext.CompletionType.ALL_SYMBOLS);
        SymbolCategory category = query.resolveAttributeType(cellValue);
        if (category != SymbolCategory.VARIABLE) {
            String message = "Variable not found: " + cellValue;
            // A name that splits into one segment, such as "T", is an error, while a dotted path
            // such as "Unit.T" is only a warning.
            if (StringUtils.splitPaths(cellValue).length == 1)
                return Problems.newError(message);
            else
                return Problems.newWarning(message);
        } else {
            // Null means the cell has no problem.
            return null;
        }
    }
}
