package valviza.gpromskit.models.opt;

/**
 * Abstract interface for all optimisation controls.
 *
 */
public interface Control {

    /** Available optimisation control types. */
    public enum ControlType {
        /**
         * The label is display text. The gOPT_CONTROL output uses its own keywords instead.
         */
        PW_CONSTANT ("Piecewise-constant"),
        PW_LINEAR ("Piecewise-linear"),
        TIME_INVARIANT ("Time-invariant");

        /**
         * Creates a new instance of <code>ControlType</code> with a display
         * label.
         * @param label the label
         */
        ControlType(String label) {
            // Each constant keeps its label in a final public field.
            this.label = label;
        }

        /**
         * Display label for the control type.
         */
        public final String label;
    }

    /** Available optimisation control value types. */
    public enum ControlValueType {
        /**
         * Each value type has its own branch in AbstractControl.convertValue. A constant added
         * here without a branch there is not converted.
         */
        CONTINUOUS ("Continuous"),
        BINARY ("Binary"),
        INTEGER ("Integer"),
        ENUMERATED ("Enumerated"),
        SOS1 ("Special Ordered Set 1");

        /**
         * Creates a new instance of <code>ControlValueType</code> with a
         * display label.
         * @param label     the label
         */
        ControlValueType(String label) {
            // The label is for display only and is not used in toString(String) output.
            this.label = label;
        }

        /**
         * Display label for the control value type.
         */
        public final String label;
    }

    /**
     * Returns the control type.
     * @return          the control type
     */
    public ControlType getType();

    /**
     * Returns the value type.
     * @return          the control value type
     */
    public ControlValueType getValueType();

    /**
     * Returns the minimum, average and maximum (initial) value for this
     * control, represented as a <code>ContinuousTuple</code> instance.
     * @return          the continuous tuple representation of this control's
     *                  value
     */
    public ContinuousTuple getDefaultValue();

    /**
     * Returns a string representation of this control which is compatible with
     * the gPROMS-compatible gOPT_CONTROL VECTOR values.
     * @param variable  the name of the gOPT_CONTROL variable which refers to
     *                  this control
     * @return          the control value representation
     */
    public String toString(String variable);

    /**
     * Adds the specified <code>ControlListener</code> as a listener for events
     * from this control.
     * @param listener      the listener to add
     */
    public void addControlListener(ControlListener listener);

    /**
     * Removes the specified <code>ControlListener</code> as a listener for
     * events from this control.
     * @param listener      the listener to remove
     */
    public void removeControlListener(ControlListener listener);

}
