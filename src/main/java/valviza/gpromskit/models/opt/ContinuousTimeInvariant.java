package valviza.gpromskit.models.opt;

import valviza.gPROMS.BoundedQuantity;

/**
 * Public implementation of time-invariant continuous controls.
 *
 */
public final class ContinuousTimeInvariant
    extends TimeInvariant
    implements ContinuousTupleListener {

    /**
     * Creates a new instance of <code>ContinuousTimeInvariant</code> with the
     * specified initial value.
     *
     * @param initial       the initial value
     */
    public ContinuousTimeInvariant(ContinuousTuple initial) {
        super(ControlValueType.CONTINUOUS);
        // The control keeps its own copy, so later edits to the caller's tuple are not seen here.
        m_Initial = new ContinuousTuple(initial);
        // Forwards every tuple edit as a control change event.
        m_Initial.addContinuousTupleListener(this);
    }

    /**
     * Creates a new instance of <code>ContinuousTimeInvariant</code> with the
     * specified initial values.
     *
     * @param initial       the initial value
     * @param lower         the lower-bound value
     * @param upper         the upper-bound value
     */
    public ContinuousTimeInvariant(double initial, double lower, double upper) {
        this(new ContinuousTuple(initial, lower, upper));
    }

    /**
     * Returns a <code>ContinuousTimeInvariant</code> pre-initialised to the
     * values from the required continuous control.
     *
     * @param q             the bounded quantity
     * @return              a <code>ContinuousTimeInvariant</code> instance
     */
    public static ContinuousTimeInvariant createFrom(BoundedQuantity q) {
        // A fixed quantity keeps only its value. Its bounds are dropped and both effective bounds
        // become the value.
        return q.m_Fixed ?
                new ContinuousTimeInvariant(
                        new ContinuousTuple(q.m_Value)
                    ) :
                new ContinuousTimeInvariant(
                        q.m_Value,
                        q.m_LowerBound,
                        q.m_UpperBound
                    );
    }

    /**
     * Returns the minimum, initial and maximum values associated with this
     * continuous control.
     *
     * @return              the initial values
     */
    public ContinuousTuple getInitial() {
        // Returns the live tuple. Edits made through it fire control change events through the
        // listener methods below.
        return m_Initial;
    }

    public void fixedValueChanged(ContinuousTupleEvent evt) {
        fireControlChangeEvent();
    }

    public void initialValueChanged(ContinuousTupleEvent evt) {
        fireControlChangeEvent();
    }

    public void lowerValueChanged(ContinuousTupleEvent evt) {
        fireControlChangeEvent();
    }

    public void upperValueChanged(ContinuousTupleEvent evt) {
        fireControlChangeEvent();
    }

    public ContinuousTuple getDefaultValue() {
        return convertValue(getValueType(), m_Initial);
    }

    public String toString(String variable) {
        StringBuilder buffer = new StringBuilder();

        buffer.append("TIME_INVARIANT\n");
        buffer.append(variable).append("\nINITIAL_VALUE\n");
        // Uses ContinuousTuple.toString. Example: "5.0 : 0.0 : 10.0", or "5.0 [0.0 : 10.0]" when
        // fixed.
        buffer.append(getInitial());
        buffer.append('\n');

        return buffer.toString();
    }

    /**
     * The initial numeric tuple for this continuous control.
     */
    private ContinuousTuple m_Initial = null;

}
