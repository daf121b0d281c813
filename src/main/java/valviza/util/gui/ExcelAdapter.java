package valviza.util.gui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import valviza.util.Debug;
import valviza.util.Pair;

/**
 * This class adds Copy and Paste functionality to any JTable. Copying and pasting is done using the OS clipboard so as to allow the
 * data to be transferred from other programs. At present only tab separated columns and return separated rows are supported (compatible
 * with excel). Pasting always overwrites.
 */
public class ExcelAdapter implements ActionListener {

    private JTable m_Table;

    private static final Pattern ROW_DELIMIT_PATTERN = Pattern.compile ("\n");
    private static final Pattern COLUMN_DELIMIT_PATTERN = Pattern.compile ("\t");

    /*---------------------------------------------------------------------*\
    |                               Constructor                            |
    \*---------------------------------------------------------------------*/

    /**
     * The Excel Adapter is constructed with a JTable on which it enables Copy-Paste and acts as Clipboard listener.
     * @param myJTable the table to be adapted
     */
    public ExcelAdapter (JTable myJTable) {
        m_Table = myJTable;
        // Identifying the copy KeyStroke user can modify this
        // to copy on some other Key combination.
        KeyStroke copy = KeyStroke.getKeyStroke (KeyEvent.VK_C, InputEvent.CTRL_MASK, false);
        // WHEN_FOCUSED fires the shortcut only while the table itself has focus. The command
        // string is what actionPerformed matches on.
        m_Table.registerKeyboardAction (this, "Copy", copy, JComponent.WHEN_FOCUSED);
        // Identifying the Paste KeyStroke user can modify this
        // to Paste on some other Key combination.
        KeyStroke paste = KeyStroke.getKeyStroke (KeyEvent.VK_V, InputEvent.CTRL_MASK, false);
        m_Table.registerKeyboardAction (this, "Paste", paste, JComponent.WHEN_FOCUSED);
    }

    /*---------------------------------------------------------------------*\
    |                               Accessors                             |
    \*---------------------------------------------------------------------*/

    public JTable getJTable () {
        return m_Table;
    }

    /*---------------------------------------------------------------------*\
    |                                Mutators                             |
    \*---------------------------------------------------------------------*/

    /**
     * Sets the Jtable to which this class is to be used with.
     * @param table the jtable to adapt to
     */
    public void setJTable (JTable table) {
        m_Table = table;
    }

    /*---------------------------------------------------------------------*\
    |                              ActionsListener                        |
    \*---------------------------------------------------------------------*/

    @Override
    public void actionPerformed (ActionEvent e) {
        if (e.getActionCommand ().compareTo ("Copy") == 0) {
            // The shortcut copies only the current selection, and the overload it calls rejects
            // non-contiguous selections.
            copy (m_Table, false, false);
        } else if (e.getActionCommand ().compareTo ("Paste") == 0) {
            paste (m_Table);
        }
    }

    /**
     * Copies all selected cells and put them in the format for copying to spreadsheets, This copied string is then put into the clipboard.
     * @param table the table from which to copy
     * @param entireTable true to copy all the cells in the table regardless of the selection
     * @param entireTableIfEmpty selects the entire table if the selection is empty.
     */
    public static void copy (JTable table, boolean entireTable, boolean entireTableIfEmpty) {
        copy (table, entireTable, entireTableIfEmpty, true, false, false);
    }

    /**
     * Copies all selected cells and put them in the format for copying to spreadsheets, This copied string is then put into the clipboard.
     * @param table the table from which to copy
     * @param entireTable true to copy all the cells in the table regardless of the selection
     * @param entireTableIfEmpty selects the entire table if the selection is empty.
     * @param checkContinuity if a non-contiguous selection should be rejected with an error message
     * @param ignoreLastModelRow if the last row should be left out
     * @param ignoreLastModelColumn if the last model column should be left out
     */
    public static void copy (JTable table, boolean entireTable, boolean entireTableIfEmpty, boolean checkContinuity,
            boolean ignoreLastModelRow, boolean ignoreLastModelColumn) {
        StringBuilder sbf = new StringBuilder ();
        int numcols = 0;
        int numrows = 0;
        int [] rowsSelected = null;
        int [] colsSelected = null;
        boolean allrows = false;
        boolean allcolumns = false;
        // The whole table is copied only when neither rows nor columns are selected.
        if (!entireTable && entireTableIfEmpty && (table.getSelectedRowCount () == 0) && (table.getSelectedColumnCount () == 0)) {
            entireTable = true;
        }
        if (entireTable) { // Force entire table
            allrows = true;
            allcolumns = true;
        } else if (table.getCellSelectionEnabled ()) { // Check if individual
                                                       // cell selection
                                                       // allowed, if so copy
                                                       // selection
            allrows = false;
            allcolumns = false;
        } else if (table.getRowSelectionAllowed ()) { // Check if row only
                                                      // allowed, if so copy
                                                      // selection
            allrows = false;
            allcolumns = true;
        } else if (table.getColumnSelectionAllowed ()) { // Check if column only
                                                         // allowed, if so copy
                                                         // selection
            allrows = true;
            allcolumns = false;
        } else { // Default Force entire table
            allrows = true;
            allcolumns = true;
        }
        if (allrows) {
            numrows = table.getRowCount ();
            rowsSelected = new int [numrows];
            for (int i = 0; i < numrows; i++) {
                rowsSelected [i] = i;
            }
        } else {
            numrows = table.getSelectedRowCount ();
            rowsSelected = table.getSelectedRows ();
        }
        if (allcolumns) {
            numcols = table.getColumnCount ();
            colsSelected = new int [numcols];
            for (int i = 0; i < numcols; i++) {
                colsSelected [i] = i;
            }
        } else {
            numcols = table.getSelectedColumnCount ();
            colsSelected = table.getSelectedColumns ();
        }
        // The first-to-last span must equal the count. Rows {2,3,5} give 5 - 2 = 3, not 2, so that
        // selection is rejected with a dialog and nothing is copied.
        if (checkContinuity) {
            if ((rowsSelected.length == 0) || (colsSelected.length == 0) ||
                    ((rowsSelected [rowsSelected.length - 1] - rowsSelected [0] != numrows - 1) || (numrows != rowsSelected.length) ||
                    (colsSelected [colsSelected.length - 1] - colsSelected [0] != numcols - 1) || (numcols != colsSelected.length))) {
                PSEOptionPane.showMessageDialog (null, "Invalid Copy Selection", "Invalid Copy Selection", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // Removes the index equal to getRowCount() - 1. With 5 rows, selection {3,4} becomes {3}.
        if (ignoreLastModelRow) {
            int [] tmp = new int [rowsSelected.length];
            int n = 0;
            for (int i = 0; i < rowsSelected.length; i++) {
                if (rowsSelected [i] != (table.getRowCount () - 1)) {
                    tmp [n++] = rowsSelected [i];
                }
            }
            rowsSelected = new int [n];
            System.arraycopy (tmp, 0, rowsSelected, 0, n);
        }
        if (ignoreLastModelColumn) {
            int [] tmp = new int [colsSelected.length];
            int n = 0;
            for (int i = 0; i < colsSelected.length; i++) {
                // View indices are converted to model indices first, so the last model column is
                // dropped wherever it has been moved in the view.
                if (table.convertColumnIndexToModel (colsSelected [i]) != (table.getColumnCount () - 1)) {
                    tmp [n++] = colsSelected [i];
                }
            }
            colsSelected = new int [n];
            System.arraycopy (tmp, 0, colsSelected, 0, n);
        }
        // Cells are joined by tabs, and every row ends with a newline, the last included. Null
        // cells become empty text, so a 2 x 2 copy gives "a\tb\nc\td\n".
        for (int row : rowsSelected) {
            for (int j = 0; j < colsSelected.length; j++) {
                Object value = table.getValueAt (row, colsSelected [j]);
                if (value != null) {
                    sbf.append (value);
                }
                if (j < (colsSelected.length - 1)) {
                    sbf.append ('\t');
                }
            }
            sbf.append ("\n");
        }
        // Put the string into the clipboard
        StringSelection selection = new StringSelection (sbf.toString ());
        PSEClipboardUtils.setContents (selection);
    }

    /**
     * Pastes whatever is on the clipboard starting at the first selected row and column
     * @param table the table on which to paste
     */
    public static void paste (JTable table) {
        paste (table, false, false, false, false);
    }

    /**
     * Pastes whatever is on the clipboard starting at the anchor or the first selected cell
     * @param table the table on which to paste
     * @param expandable if values may be pasted at rows beyond the current row count
     * @param checkEditable if cells that are not editable should be skipped
     * @param relaxLastRow if the editable check should be ignored for the last row. No effect if checkEditable is false
     * @param useAnchor if the anchor should be used as the starting point else will default to the first selected row and column
     * @pre There can be only one anchor i.e. not a multi selection table
     */
    public static void paste (JTable table, boolean expandable, boolean checkEditable, boolean relaxLastRow, boolean useAnchor) {
        int startRow = 0;
        int startCol = 0;
        if (useAnchor) {
            ListSelectionModel lsm = table.getSelectionModel ();
            ListSelectionModel csm = table.getColumnModel ().getSelectionModel ();
            startRow = lsm.getAnchorSelectionIndex ();
            startCol = csm.getAnchorSelectionIndex ();
        } else {
            // A selection is required here: with none, these arrays are empty and [0] throws.
            startRow = table.getSelectedRows () [0];
            startCol = table.getSelectedColumns () [0];
        }
        paste (table, expandable, checkEditable, relaxLastRow, startRow, startCol);
    }

    /**
     * Pastes whatever is on the clipboard starting at the given row and column
     * @param table the table on which to paste
     * @param expandable if values may be pasted at rows beyond the current row count
     * @param checkEditable if cells that are not editable should be skipped
     * @param relaxLastRow if the editable check should be ignored for the last row. No effect if checkEditable is false
     * @param startRow The row to start at
     * @param startCol The column to start at
     */
    public static void paste (JTable table, boolean expandable, boolean checkEditable, boolean relaxLastRow, int startRow, int startCol) {
        Debug.log ("Trying to Paste", 6);
        // Any failure, such as non-text clipboard content or an index error, is logged and ends
        // the paste. Cells already written stay changed.
        try {
            String trstring = (String) PSEClipboardUtils.getTransferData (DataFlavor.stringFlavor);
            Debug.log ("String is: " + trstring, 6);
            // A limit of 0 drops trailing empty rows
            String [] rowstrings = ROW_DELIMIT_PATTERN.split (trstring, 0);
            for (int i = 0; i < rowstrings.length; i++) {
                // A negative limit keeps trailing empty columns
                String [] colstrings = COLUMN_DELIMIT_PATTERN.split (rowstrings [i], -1);
                int rowIdx = startRow + i;
                // "a\t\tb\t" yields four values, "a", "", "b" and "". The empty values overwrite
                // their cells.
                for (int j = 0; j < colstrings.length; j++) {
                    String value = colstrings [j];
                    int colIdx = startCol + j;
                    // Values past the last column are dropped.
                    if (colIdx < table.getColumnCount ()) {
                        // When expandable, rows at or beyond the row count are written anyway, and
                        // the editable check applies only to rows below rowUB.
                        if (expandable) {
                            if (checkEditable) {
                                // relaxLastRow lowers the bound by one. With 5 rows, row 4 is
                                // written without the editable check.
                                int rowUB = relaxLastRow ? table.getRowCount () - 1 : table.getRowCount ();
                                if (rowIdx < rowUB && !table.isCellEditable (rowIdx, colIdx)) {
                                    continue;
                                }
                            }
                        } else {
                            // When not expandable, rows at or past the current row count are
                            // skipped.
                            int rowCount = table.getRowCount ();
                            if (rowIdx >= rowCount) {
                                continue;
                            }
                            if (checkEditable) {
                                int rowUB = relaxLastRow ? rowCount - 1 : rowCount;
                                if (rowIdx < rowUB && !table.isCellEditable (rowIdx, colIdx)) {
                                    continue;
                                }
                            }
                        }
                        // The value is always passed as the raw String from the clipboard.
                        table.setValueAt (value, rowIdx, colIdx);
                        Debug.log ("Putting " + value + " at row = " + rowIdx + " column = " + colIdx, 6);
                    }
                }
            }
        } catch (Exception ex) {
            Debug.caught (ex);
        }
    }

    /**
     * Counts the rows and columns from data on the clipboard
     * @return the number of (rows,columns) as a pair
     */
    public static Pair<Integer, Integer> countRowsAndColumns () {
        // "a\tb\nc\n" gives (2 rows, 2 columns). An empty string splits into one empty row, giving
        // (1, 1). Any failure gives (0, 0).
        try {
            String trstring = (String) PSEClipboardUtils.getTransferData (DataFlavor.stringFlavor);
            // A limit of 0 drops trailing empty rows
            String [] rowstrings = ROW_DELIMIT_PATTERN.split (trstring, 0);
            int maxCols = 0;
            for (String str : rowstrings) {
                Matcher m = COLUMN_DELIMIT_PATTERN.matcher (str);
                // A row without tabs still counts as one column. The count is tabs + 1, which
                // matches the number of values paste splits from that row.
                int colsInRow = 1;
                while (m.find ()) {
                    colsInRow++;
                }
                maxCols = Math.max (maxCols, colsInRow);
            }
            return new Pair<Integer, Integer> (rowstrings.length, maxCols);

        } catch (Exception ex) {
            Debug.caught (ex);
        }
        return new Pair<Integer, Integer> (0, 0);
    }
}
