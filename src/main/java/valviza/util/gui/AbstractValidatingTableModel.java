/*
 * Caches the subclass's getProblemForCell result for each cell, keyed by row and column, so
 * isCellValid recomputes a cell only after its entry is dropped. Every table-change event passes
 * through fireTableChanged, which removes the affected entries before notifying listeners, so
 * listeners that re-query see fresh results. A single-cell update drops only that cell, or its
 * whole row after setInvalidateWholeRow(true). Any other event clears the cache.
 */
package valviza.util.gui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import valviza.util.IntegerPair;
import valviza.util.Problem;
import valviza.util.Problems;

/**
 * Maintains a cache of validity for a TableModel.
 */
public abstract class AbstractValidatingTableModel extends AbstractTableModel implements ValidatingTableModel {
    /**
     * Stored for valid cells because the map's get returns null both for a missing key and for a
     * null value. isCellValid turns this back into null.
     */
    private static final Problem NO_PROBLEM = Problems.newInfo("NoProblem");

    private final Map<IntegerPair, Problem> m_Cache = new HashMap<>();
    private boolean m_InvalidateWholeRow = false;

    public void setInvalidateWholeRow(boolean invalidateWholeRow) {
        m_InvalidateWholeRow = invalidateWholeRow;
    }

    /**
     * @param value    retrieved from the table (as if from getValueAt)
     * @param row
     * @param column
     * @return null if valid
     */
    protected abstract Problem getProblemForCell(Object value, int row, int column);

    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#fireTableChanged(javax.swing.event.TableModelEvent)
     */
    @Override
    public void fireTableChanged(TableModelEvent evt) {
        invalidateOnTableChange(evt);
        super.fireTableChanged(evt);
    }

    @Override
    public final Problem isCellValid(Object value, int row, int column) {
        // A cached entry is returned without looking at value, so a different value passed for an
        // already cached cell gets the earlier result.
        Problem p = m_Cache.get(getCacheIndex(row, column));
        if (p == null) {
            p = getUpdatedCacheEntry(value, row, column);
        }
        if (p == NO_PROBLEM) {
            return null;
        }
        return p;
    }

    private void invalidateOnTableChange(TableModelEvent e) {
        // Example: an UPDATE of row 3, column 2 drops only entry (3,2). An insert, a delete, a
        // whole-row update or an update spanning rows 3 to 5 clears every entry.
        if (e.getType() == TableModelEvent.UPDATE
               && e.getFirstRow() == e.getLastRow()
               && e.getColumn() != TableModelEvent.ALL_COLUMNS) {
            if (m_InvalidateWholeRow) {
                invalidateRow(e.getFirstRow());
            } else {
                m_Cache.remove(getCacheIndex(e.getFirstRow(), e.getColumn()));
            }
        } else {
            m_Cache.clear();
        }
    }

    private Problem getUpdatedCacheEntry(Object value, int row, int column) {
        Problem problem = getProblemForCell(value, row, column);

        if (problem == null) {
            problem = NO_PROBLEM;
        }
        m_Cache.put(getCacheIndex(row, column), problem);

        return problem;
    }

    private void invalidateRow(int row) {
        int numColumns = getColumnCount();
        for (int col = 0 ; col < numColumns ; col++) {
            m_Cache.remove(getCacheIndex(row, col));
        }
    }

    private IntegerPair getCacheIndex(int row, int column) {
        return IntegerPair.of(row, column);
    }
}
