package valviza.casekit.models.trajectory;

import javax.swing.table.AbstractTableModel;

import valviza.util.Debug;

/**
 * Table model over a trajectory filter; registers itself on construction and refreshes or rebuilds
 * on filter events.
 */
public abstract class AbstractTrajectoryTableModel extends AbstractTableModel implements DomainListener {

    /** object that holds the data as presented */
    protected final TrajectoryFilter m_DataFilter;

    protected AbstractTrajectoryTableModel(TrajectoryFilter filter) {
        m_DataFilter = filter;

        m_DataFilter.addDomainListener(this);
    }

    public TrajectoryFilter getDataFilter() {
        return m_DataFilter;
    }

    /**
     *  Returns the number of points shown in a particular domain.
     */
    protected int pointsShownInDomain(int freeDomain) {
        return m_DataFilter.getFilteredDomainSize(freeDomain);
    }

    // ===========================================================
    // TABLE LISTENER
    // ===========================================================
    @Override
    public void domainsChanged(final DomainEvent evt) {
        // A data refresh suffices only when free/fixed selection is unchanged and getFreeDomain2()
        // is nonzero; every other case rebuilds the columns.
        if (! evt.isFreeFixedChanged() && m_DataFilter.getFreeDomain2() != 0) {
            fireTableDataChanged();           // most efficient
        } else {
            fireTableStructureChanged();      // for all other events we rebuild the table
        }
    }

    // ===========================================================
    // Dataset LISTENER
    // ===========================================================
    @Override
    public void pointsAdded(TimeDomainEvent evt) {

        // if there is actually nothing to change on screen give up !

        if (! evt.isRepaintRequired()) {
            return;
        }

        // Otherwise insert the new rows or rebuild the table, depending on the free domains

        if (m_DataFilter.getFreeDomain1() == 0) {
            // Inclusive row range: old count 5 and new count 8 insert rows 5 to 7.
            fireTableRowsInserted(evt.getOldViewCount(), evt.getNewViewCount() - 1);
        } else if (m_DataFilter.getFreeDomain2() == 0) {
            // With only the second free domain at 0, the table is rebuilt rather than rows
            // appended.
            fireTableStructureChanged();
        } else {
            // Added points with both free domain indices nonzero are not expected here.
            Debug.unexpected();
        }
    }
}
