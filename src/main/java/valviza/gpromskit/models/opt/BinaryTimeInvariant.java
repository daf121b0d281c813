package valviza.gpromskit.models.opt;

import valviza.gPROMS.BinaryBoundedQuantity;

/**
 * Public implementation of time-invariant binary controls.
 *
 */
public final class BinaryTimeInvariant extends TimeInvariant {

    /**
     * Creates a new instance of <code>BinaryTimeInvariant</code> with the
     * specified initial value.
     *
     * @param initial       the initial value
     * @param fixed         <code>true</code> if the value is fixed
     */
    public BinaryTimeInvariant(boolean initial, boolean fixed) {
        // The value type is fixed at BINARY here, so getDefaultValue always takes the binary
        // branch of convertValue.
        super(ControlValueType.BINARY);
        m_Initial = initial;
        m_Fixed = fixed;
    }

    /**
     * Creates a new instance of <code>BinaryTimeInvariant</code> with the
     * specified initial value.
     *
     * @param initial       the initial value
     */
    public BinaryTimeInvariant(boolean initial) {
        this(initial, false);
    }

    /**
     * Returns a <code>BinaryTimeInvariant</code> pre-initialised to the values
     * from the required binary control.
     *
     * @param bq            the binary-bounded quantity
     * @return              a <code>BinaryTimeInvariant</code> instance
     */
    public static BinaryTimeInvariant createFrom(BinaryBoundedQuantity bq) {
        return new BinaryTimeInvariant(bq.m_Value, bq.m_Fixed);
    }

    /**
     * Returns the initial value associated with this time-invariant quantity.
     *
     * @return              the initial value
     */
    public boolean getInitial() {
        return m_Initial;
    }

    /**
     * Sets the initial value associated with this binary control.
     *
     * @param initial       the new initial value
     */
    public void setInitial(boolean initial) {
        // Listeners are notified only on a real change. Setting the current value again fires
        // nothing.
        if (m_Initial != initial) {
            m_Initial = initial;
            fireControlChangeEvent();
        }
    }

    /**
     * Returns <code>true</code> if this control's value is fixed to its initial
     * value.
     *
     * @return              <code>true</code> if the control is fixed
     */
    public boolean isFixed() {
        return m_Fixed;
    }

    /**
     * Sets whether the value for this control is fixed to its initial value.
     *
     * @param fixed         <code>true</code> if the value should be fixed
     */
    public void setFixed(boolean fixed) {
        // Toggling the fixed flag fires a change event even when the initial value stays the same.
        if (m_Fixed != fixed) {
            m_Fixed = fixed;
            fireControlChangeEvent();
        }
    }

    public ContinuousTuple getDefaultValue() {
        // Example: true gives the tuple 1 : 0 : 1. The fixed flag is not carried into the result.
        return convertValue(getValueType(), m_Initial);
    }

    public String toString(String variable) {
        StringBuilder buffer = new StringBuilder();

        buffer.append("TIME_INVARIANT\n");
        buffer.append(variable).append("\nBINARY\n");
        buffer.append("INITIAL_VALUE\n");
        // The bounds are always 0 and 1. Only the separators show fixing. A fixed true gives "1 [
        // 0 : 1 ]" and a free true gives "1 : 0 : 1".
        buffer.append(getInitial() ? '1' : '0');
        if (m_Fixed)
            buffer.append(" [ ");
        else
            buffer.append(" : ");
        buffer.append("0 : 1");
        if (m_Fixed)
            buffer.append(" ]");
        buffer.append('\n');

        return buffer.toString();
    }

    /**
     * The binary control's initial value.
     */
    private boolean m_Initial = false;

    /**
     * Flag to indicate whether this binary control's value is fixed.
     */
    private boolean m_Fixed = false;

}
