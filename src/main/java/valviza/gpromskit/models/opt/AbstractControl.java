package valviza.gpromskit.models.opt;

import valviza.util.ErrorService;
import valviza.util.ListenerSupport;

/**
 * Abstract implementation of the {@link Control} interface for use in public
 * control classes.
 *
 */
public abstract class AbstractControl implements Control {

    /**
     * Creates a new instance of <code>AbstractControl</code>.
     */
    public AbstractControl() {
    }

    public void addControlListener(ControlListener listener) {
        m_ListenerSupport.addListener(listener);
    }

    public void removeControlListener(ControlListener listener) {
        m_ListenerSupport.removeListener(listener);
    }

    public ControlListener[] getControlListeners() {
        return (ControlListener[])m_ListenerSupport.getListeners();
    }

    /**
     * Utility method to convert a <code>ControlValueType</code> of
     * <code>Object</code> value to a <code>ContinuousTuple</code>
     * representation.
     *
     * @param type          the <code>ControlValueType</code>
     * @param value         the value <code>Object</code>
     * @return              the converted <code>ContinuousTuple</code>
     */
    public static ContinuousTuple convertValue(
            Control.ControlValueType type,
            Object value
    ) {
        // Maps every value type onto a ContinuousTuple so callers can treat all controls as
        // numbers with bounds. The value must match the type's class, or the cast throws
        // ClassCastException.
        switch (type) {
            case CONTINUOUS:
                // Returns a copy, so changing the result never changes the control's own tuple.
                return new ContinuousTuple(
                        (ContinuousTuple)value
                );

            case BINARY:
                // Unboxing throws NullPointerException on a null value. True gives the non-fixed
                // tuple 1 : 0 : 1 and false gives 0 : 0 : 1.
                Boolean initial = (Boolean)value;
                return new ContinuousTuple(initial ? 1 : 0, 0, 1);

            case INTEGER:
                IntegerTuple iTuple = (IntegerTuple)value;
                // A fixed integer collapses to a single-value tuple, so its effective lower and
                // upper bounds equal the initial value.
                if (iTuple.isFixed())
                    return new ContinuousTuple(iTuple.getInitial());
                else
                    return new ContinuousTuple(
                        iTuple.getInitial(),
                        iTuple.getLower(),
                        iTuple.getUpper()
                    );

            case ENUMERATED:
                EnumeratedValues enums = (EnumeratedValues)value;
                // With no possible values there are no bounds, so the result is fixed at the
                // initial value.
                if (enums.getValues().isEmpty())
                    return new ContinuousTuple(enums.getInitial());
                else {
                    // The sorted set makes first() the smallest value and last() the largest. For
                    // example, initial 2 with {1, 5, 2} gives 2 : 1 : 5.
                    double lower = enums.getValues().first(),
                            upper = enums.getValues().last();
                    return new ContinuousTuple(
                            enums.getInitial(),
                            lower,
                            upper
                        );
                }

            case SOS1:
                // The index is widened to double and returned as a fixed tuple.
                return new ContinuousTuple((Integer)value);

            default:
                // The switch returns null for any value type not handled above.
                ErrorService.error("Invalid control type: " + type);
                return null;
        }
    }

    /**
     * Fires a <code>ControlChangeEvent</code> to the registered
     * <code>ControlListener</code> instances.
     */
    protected void fireControlChangeEvent() {
        // The name passed here must match the ControlListener method name.
        m_ListenerSupport.fireEvent(
                "controlValueChanged",
                new ControlChangeEvent(this)
            );
    }

    /**
     * The <code>ListenerSupport</code> for the registered
     * <code>ControlListener</code> instances.
     */
    private ListenerSupport m_ListenerSupport = new ListenerSupport(
            ControlListener.class
        );

}
