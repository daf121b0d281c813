package valviza.gpromskit.models.opt;

import valviza.gPROMS.IntegerBoundedQuantity;

/**
 * Public implementation of time-invariant integer controls.
 *
 */
public final class IntegerTimeInvariant
    extends TimeInvariant
    implements IntegerTupleListener {

    /**
     * Creates a new instance of <code>IntegerTimeInvariant</code> with the
     * specified values.
     *
     * @param initial       the initial value
     * @param lower         the lower bound
     * @param upper         the upper bound
     */
    public IntegerTimeInvariant(int initial, int lower, int upper) {
        // The value type is fixed at INTEGER, so getDefaultValue takes the integer branch of
        // convertValue.
        super(ControlValueType.INTEGER);
        m_Initial = new IntegerTuple(initial, lower, upper);
        // Forwards every tuple edit as a control change event.
        m_Initial.addIntegerTupleListener(this);
    }

    /**
     * Creates a new instance of <code>IntegerTimeInvariant</code> using the
     * values from the specified tuple.
     *
     * @param tuple         the integer tuple to copy
     */
    public IntegerTimeInvariant(IntegerTuple tuple) {
        // Passes on the initial value and the raw bounds, then the tuple's fixed flag.
        this(tuple.getInitial(), tuple.getBareLower(), tuple.getBareUpper());
        m_Initial.setFixed(tuple.isFixed());
    }

    /**
     * Returns a <code>IntegerTimeInvariant</code> pre-initialised to the values
     * from the required integer control.
     *
     * @param q             the integer-bounded quantity
     * @return              an <code>IntegerTimeInvariant</code> instance
     */
    public static IntegerTimeInvariant createFrom(IntegerBoundedQuantity q) {
        // The value, bounds and fixed flag are read from the quantity.
        return new IntegerTimeInvariant(new IntegerTuple(q));
    }

    /**
     * Returns the initial value for the time-invariant integer control.
     *
     * @return              the <code>IntegerTuple</code> for the control
     */
    public IntegerTuple getInitial() {
        // Returns the live tuple, so edits through it fire control change events.
        return m_Initial;
    }

    public void fixedValueChanged(IntegerTupleEvent evt) {
        fireControlChangeEvent();
    }

    public void initialValueChanged(IntegerTupleEvent evt) {
        fireControlChangeEvent();
    }

    public void lowerValueChanged(IntegerTupleEvent evt) {
        fireControlChangeEvent();
    }

    public void upperValueChanged(IntegerTupleEvent evt) {
        fireControlChangeEvent();
    }

    public ContinuousTuple getDefaultValue() {
        // A fixed tuple converts to a single-value ContinuousTuple. Otherwise the initial value,
        // lower and upper bounds are passed through.
        return convertValue(getValueType(), m_Initial);
    }

    public String toString(String variable) {
        StringBuilder buffer = new StringBuilder();

        buffer.append("TIME_INVARIANT\n");
        buffer.append(variable).append("\nINTEGER\n");
        buffer.append("INITIAL_VALUE\n");
        // Relies on IntegerTuple.toString for the value and bounds text.
        buffer.append(getInitial());
        buffer.append('\n');

        return buffer.toString();
    }

    /**
     * The initial integer tuple for this integer control.
     */
    private IntegerTuple m_Initial = null;

}
