package valviza.gpromskit.models.opt;

import java.util.EventObject;

/**
 * Event which is fired when the intervals of a control have been adjusted.
 *
 */
public class ControlIntervalEvent extends EventObject {

    /**
     * Creates a new instance of <code>ControlIntervalEvent</code>.
     * @param source            the source of the event
     * @param indices           the interval indices which have changed
     * @param intervals         the modified intervals
     */
    public ControlIntervalEvent(
            Object source,
            int[] indices,
            ContinuousTuple[] intervals
    ) {
        // The arrays are stored as passed, without copying. Changes made to them by the sender or
        // a listener are seen by both.
        super(source);
        m_Indices = indices;
        m_Intervals = intervals;
    }

    /**
     * Returns the array of interval indices which have been modified. This
     * array might not contain every interval in the control.
     * @return          the modified interval indices
     */
    public int[] getIndices() {
        // Returns the stored array itself, so callers should not modify it.
        return m_Indices;
    }

    /**
     * Returns the array of modified intervals. This array might not contain
     * every interval in the control; use the indices returned by
     * {@link #getIndices() } to extract the necessary information.
     * @return          the modified intervals
     */
    public ContinuousTuple[] getIntervals() {
        // Returns the stored array itself. It may cover only some of the control's intervals.
        return m_Intervals;
    }

    /** The indices of the intervals which have been modified. */
    private int[] m_Indices;

    /** The structure of the modified intervals. */
    private ContinuousTuple[] m_Intervals;

}
