package valviza.gpromskit.models.opt;

import valviza.gPROMS.BoundedQuantity;
import valviza.util.HashUtils;
import valviza.util.ListenerSupport;

/**
 * A bundle for describing continuous time-invariant information about a control
 * variable.
 *
 */
public class ContinuousTuple {

    /**
     * Creates a new instance of <code>ContinuousTuple</code> to manage the
     * specified value.
     *
     * @param value         the value
     */
    public ContinuousTuple(double value) {
        // A single value gives a fixed tuple whose raw bounds also equal the value.
        m_Fixed = true;
        m_Initial = value;
        m_Lower = value;
        m_Upper = value;
    }

    /**
     * Creates a new instance of <code>ContinuousTuple</code> to manage the
     * specified range.
     *
     * @param initial       the initial value
     * @param lower         the lower bound
     * @param upper         the upper bound
     */
    public ContinuousTuple(double initial, double lower, double upper) {
        m_Fixed = false;
        m_Initial = initial;
        m_Lower = lower;
        m_Upper = upper;
    }

    /**
     * Creates a new instance of <code>ContinuousTuple</code> using the value
     * range in the specified tuple.
     *
     * @param tuple         the <code>ContinuousTuple</code> to copy
     */
    public ContinuousTuple(ContinuousTuple tuple) {
        // Only the values are copied. The new tuple starts with its own empty listener list.
        m_Fixed = tuple.m_Fixed;
        m_Initial = tuple.m_Initial;
        m_Lower = tuple.m_Lower;
        m_Upper = tuple.m_Upper;
    }

    /**
     * Creates a new instance of <code>ContinuousTuple</code> for the values
     * stored in a <code>BoundedQuantity</code> instance.
     *
     * @param bq            the bounded quantity
     */
    public ContinuousTuple(BoundedQuantity bq) {
        m_Fixed = bq.m_Fixed;
        m_Initial = bq.m_Value;
        m_Lower = bq.m_LowerBound;
        m_Upper = bq.m_UpperBound;
    }

    /**
     * Returns whether the optimised value should be fixed to its initial value.
     *
     * @return              <code>true</code> if the optimised value is to be
     *                      fixed
     */
    public boolean isFixed() {
        return m_Fixed;
    }

    /**
     * Sets whether the optimised value is fixed to its initial value.
     *
     * @param fixed         <code>true</code> if the optimised value is to be
     *                      fixed
     */
    public void setFixed(boolean fixed) {
        // Toggling the flag changes what getLower and getUpper return, yet only fixedValueChanged
        // fires.
        if (fixed != m_Fixed) {
            m_Fixed = fixed;
            m_ListenerSupport.fireEvent(
                    "fixedValueChanged",
                    new ContinuousTupleEvent(this)
                );
        }
    }

    /**
     * Returns the initial value for the continuous tuple.
     *
     * @return              the initial value
     */
    public double getInitial() {
        return m_Initial;
    }

    /**
     * Sets the initial value for the continuous tuple.
     *
     * @param initial       the initial value
     */
    public void setInitial(double initial) {
        // While fixed, this also moves the effective bounds, but only initialValueChanged fires.
        if (initial != m_Initial) {
            m_Initial = initial;
            m_ListenerSupport.fireEvent(
                    "initialValueChanged",
                    new ContinuousTupleEvent(this)
                );
        }
    }

    /**
     * Returns the raw lower bound for the continuous tuple.  The bound returned
     * by this method will be used even if the tuple is flagged as fixed.
     *
     * @return              the lower bound
     */
    public double getBareLower() {
        return m_Lower;
    }

    /**
     * Returns the effective lower bound for the continuous tuple.  If the tuple
     * is not fixed, then this will be the same as the raw bound; otherwise, the
     * effective bound will match the fixed initial value.
     *
     * @return              the effective lower bound
     */
    public double getLower() {
        // Fixed tuples report the initial value as both bounds. The raw bound stays stored for
        // when the tuple is unfixed.
        return m_Fixed ? m_Initial : m_Lower;
    }

    /**
     * Sets the lower bound for the continuous tuple.
     *
     * @param lower         the lower bound
     */
    public void setLower(double lower) {
        // While fixed, a bound equal to the initial value is ignored. The raw bound stays as it
        // was and no event fires.
        if (m_Fixed && lower == m_Initial)
            return;

        // Exact double comparison: re-setting the same value fires nothing.
        if (lower != m_Lower) {
            m_Lower = lower;
            m_ListenerSupport.fireEvent(
                    "lowerValueChanged",
                    new ContinuousTupleEvent(this)
                );
        }
    }

    /**
     * Returns the raw upper bound for the continuous tuple.  The bound returned
     * by this method will be used even if the tuple is flagged as fixed.
     *
     * @return              the upper bound
     */
    public double getBareUpper() {
        return m_Upper;
    }

    /**
     * Returns the effective upper bound for the continuous tuple.  If the tuple
     * is not fixed, then this will be the same as the raw bound; otherwise, the
     * effective bound will match the fixed initial value.
     *
     * @return              the effective upper bound
     */
    public double getUpper() {
        return m_Fixed ? m_Initial : m_Upper;
    }

    /**
     * Sets the upper bound for the continuous tuple.
     *
     * @param upper         the upper bound
     */
    public void setUpper(double upper) {
        if (m_Fixed && upper == m_Initial)
            return;

        if (upper != m_Upper) {
            m_Upper = upper;
            m_ListenerSupport.fireEvent(
                    "upperValueChanged",
                    new ContinuousTupleEvent(this)
                );
        }
    }

    /**
     * Returns whether this tuple's values are valid.  Fixed tuples are always
     * valid; for non-fixed values, the ordering condition L <= X0 <= U must
     * hold.
     *
     * @return              <code>true</code> if the tuple is valid
     */
    public boolean isValid() {
        // Checks raw bounds only when not fixed. A NaN in any field makes a non-fixed tuple
        // invalid, because every comparison with NaN is false.
        return !m_Fixed ?
                ((m_Lower <= m_Initial) && (m_Upper >= m_Initial)) :
                true;
    }

    public boolean equals(Object obj) {
        if (obj instanceof ContinuousTuple) {
            ContinuousTuple tuple = (ContinuousTuple)obj;
            // Raw bounds are compared, so two fixed tuples with equal initial values but different
            // stored bounds are not equal. The == comparison also means a tuple holding NaN never
            // equals another tuple.
            return (tuple.m_Fixed == m_Fixed) &&
                    (tuple.m_Initial == m_Initial) &&
                    (tuple.m_Lower == m_Lower) &&
                    (tuple.m_Upper == m_Upper);
        } else
            return false;
    }

    public int hashCode() {
        // Hashes the same four fields that equals compares.
        return HashUtils.hash(new Object[] { m_Initial, m_Lower, m_Upper, m_Fixed });
    }

    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // Always prints the raw bounds. Example: 3.0 fixed with bounds 1.0 and 4.0 gives "3.0 [1.0
        // : 4.0]", and unfixed gives "3.0 : 1.0 : 4.0".
        buffer.append(String.valueOf(m_Initial));
        if (m_Fixed)
            buffer.append(" [");
        else
            buffer.append(" : ");
        buffer.append(String.valueOf(m_Lower));
        buffer.append(" : ");
        buffer.append(String.valueOf(m_Upper));
        if (m_Fixed)
            buffer.append(']');

        return buffer.toString();
    }

    /**
     * Adds the specified <code>ContinuousTupleListener</code> as a listener for
     * events from this tuple.
     *
     * @param listener      the <code>ContinuousTupleListener</code> to add
     */
    public void addContinuousTupleListener(ContinuousTupleListener listener) {
        m_ListenerSupport.addListener(listener);
    }

    /**
     * Removes the specified <code>ContinuousTupleListener</code> as a listener
     * for events from this tuple.
     *
     * @param listener      the <code>ContinuousTupleListener</code> to remove
     */
    public void removeContinuousTupleListener(ContinuousTupleListener listener)
    {
        m_ListenerSupport.removeListener(listener);
    }

    /**
     * Returns the array of <code>ContinuousTupleListener</code> instances
     * currently registered with this tuple.
     */
    public ContinuousTupleListener[] getContinuousTupleListeners() {
        return
                (ContinuousTupleListener[])m_ListenerSupport.getListeners();
    }

    /** Whether the value is fixed. */
    private boolean m_Fixed;

    /** The initial value for the continuous tuple. */
    private double m_Initial;

    /** The lower bound. */
    private double m_Lower;

    /** The upper bound. */
    private double m_Upper;

    /** Listeners for the tuple. */
    private ListenerSupport m_ListenerSupport =
            new ListenerSupport(ContinuousTupleListener.class);

}
