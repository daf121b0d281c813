package valviza.util.gui;

/**
 * A set of interfaces / semi-components to help you learn more about the model
 * backing jtables.  This allows you to do the following types of cool stuff
 * relatively generically.  It, of course opens the door to doing lots of evil
 * things, too.<br />
 * <br />
 * The table related utility methods create a JTable related item for a model
 * backing the single table.  If there are modifiers on the model, strange and
 * unpredicable things can occur.  Users of these classes must also be
 * responsible for fulfulling all the called methods.
 */
public class PSETableUtils
{
/* keep these sorted */

    public static interface ColumnsDeleter
    {
        /**
         * Delete the columns mentioned in the array of model indexes of columns.
         *
         * @param   rows the model indices of the columns to be deleted.
         */
        public void deleteColumns(int[] rows);
    }

    /**
     * Both methods give model indexes, not view indexes, so sorted or reordered views must convert
     * first.
     */
    public static interface ColumnsIgnorer
    {
        /**
         * Returns true if the last model column should be ignored when o
         * perating with all the columns.
         *
         * @return  true if the last model column should be ignored.
         */
        public boolean getIgnoreLastModelColumn();

        /**
         * Returns a list of columns in the model that should not be operated
         * on.
         *
         * @return  an array of model indexes of columns that should not be
         * operated on.
         */
        public int[] getIgnoreModelColumns();
    }

    /**
     * startEditing and endEditing are meant to be paired, and the edits between them form one undo
     * step. An unmatched start leaves the compound step open.
     */
    public static interface CompoundEditor
    {
        /**
         * Start operation that is considered 'one-thing' to undo -- something
         * like adding a bunch of columns, or re-arranging a bunch of rows.
         */
        public void startEditing();

        /**
         * End operation that is considered 'one-thing' to undo -- something
         * like adding a bunch of columns, or re-arranging a bunch of rows.
         */
        public void endEditing();
    }

    /**
     * Controls whether the user may edit cells; it does not restrict changes made through the
     * model.
     */
    public static interface EditController
    {
        /**
         * Tests to see if the table currently allows user edits.
         *
         * @return  true if the user may edit cells.
         */
        public boolean isEditAllowed();

        /**
         * Sets if the table currently allows user edits.
         *
         * @param  allow true if the user may edit cells, false if not allowed.
         */
        public void setEditAllowed(boolean allow);
    }

    /**
     * The indices are model indexes, not view indexes.
     */
    public static interface RowsDeleter
    {
        /**
         * Delete the rows mentioned in the array of model indexes of rows.
         *
         * @param   rows the model indices of the rows to be deleted.
         */
        public void deleteRows(int[] rows);
    }

    /**
     * Copies go after their originals, so the model indices of rows following a duplicated row
     * shift. Indices held from before the call no longer match.
     */
    public static interface RowsDuplicator
    {
        /**
         * Duplicate the rows whose model indexes are given by rows.  The rows
         * should be inserted afterwards (not before).
         *
         * @param   rows the model indices of the rows to be duplicated.
         */
        public void duplicateRows(int[] rows);
    }

    /**
     * The last-row flag, the listed rows and getRowsToExclude are separate rules.
     */
    public static interface RowsIgnorer
    {
        /**
         * Returns true if the last model row should be ignored when operating
         * with all the rows.
         *
         * @return  true if the last model row should be ignored.
         */
        public boolean getIgnoreLastModelRow();

        /**
         * Returns a list of rows in the model that should not be operated on.
         *
         * @return  an array of model indexes of rows that should not be
         * operated on.
         */
        public int[] getIgnoreModelRows();

        /**
         * Returns the number of rows (from the unfiltered end of the table)
         * that cannot be operated on.
         *
         * @return  the number of rows (from the unfiltered end of the table)
         * that cannot be operated on
         */
        public int getRowsToExclude();
    }

    /**
     * Lets one object serve as both row and column deleter.
     */
    public static interface TableDeleter extends RowsDeleter, ColumnsDeleter
    {
        // nothing
    }

    /**
     * Lets one object serve as both row and column ignorer.
     */
    public static interface TableIgnorer extends RowsIgnorer, ColumnsIgnorer
    {
        // nothing
    }
}
