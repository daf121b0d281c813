package valviza.gpromskit.models.opt;

import java.util.ArrayList;
import java.util.List;

import valviza.gPROMS.BoundedQuantity;
import valviza.gPROMS.LinearControlValues;
import valviza.util.Debug;

/**
 * A piecewise linear control.
 *
 */
public final class PWLinear extends PiecewiseControl<ContinuousTuple> {

    /**
     * Constructor
     *
     * @param profiles The profile to be made the initial profile for the control
     */
    public PWLinear(List<ContinuousTuple> profiles) {
        super(profiles);
        // The invariants are checked only while debugging. Otherwise any profile is accepted
        // unchecked, and the exception carries no message.
        if (Debug.isDebugging() && !checkInvariants()) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Creates a linear control using the supplied list of control values.
     *
     * @param controlValues the control values to check.
     *
     * @return A linear control
     * @throws IllegalArgumentException if controlValues.m_Start has a different length
     * than controlValues.m_End
     */
    public static PWLinear createFrom(LinearControlValues controlValues) {
        int count = controlValues.m_Start.length;
        // Start and end arrays pair up by index, one pair per interval.
        if (count != controlValues.m_End.length) {
            throw new IllegalArgumentException("Mismatching number of values.");
        }

        // Two tuples per interval, start then end, so 3 intervals give 6 tuples with interval n at
        // 2n and 2n+1.
        ArrayList<ContinuousTuple> profiles = new ArrayList<>(count * 2);

        for (int n = 0; n < count; ++n) {

            BoundedQuantity start = controlValues.m_Start[n];
            BoundedQuantity end = controlValues.m_End[n];

            profiles.add(new ContinuousTuple(start));
            profiles.add(new ContinuousTuple(end));

        }
        return new PWLinear(profiles);
    }

    /**
     * {@inheritDoc}
     */
    public Control.ControlType getType() {
        return Control.ControlType.PW_LINEAR;
    }

    /**
     * {@inheritDoc}
     */
    public Control.ControlValueType getValueType() {
        return Control.ControlValueType.CONTINUOUS;
    }

    /**
     * {@inheritDoc}
     */
    public String toString(String variable) {
        StringBuilder buffer = new StringBuilder();

        buffer.append("PIECEWISE_LINEAR\n");
        buffer.append(variable);
        buffer.append("\nINITIAL_PROFILE\n");
        // One tuple per line, in profile order, so each start line is followed by its end line.
        for (ContinuousTuple tuple : getProfile()) {
            buffer.append(tuple);
            buffer.append('\n');
        }

        return buffer.toString();
    }

    /**
     * {@inheritDoc}
     */
    protected ContinuousTuple duplicate(ContinuousTuple tuple) {
        ContinuousTuple result = new ContinuousTuple(tuple);

        // Listeners are added to the copy explicitly, so it reports to the same listeners as the
        // source tuple.
        ContinuousTupleListener[] listeners = tuple.getContinuousTupleListeners();
        for (int index = 0; index != listeners.length; index++) {
            result.addContinuousTupleListener(listeners[index]);
        }

        return result;
    }

    /**
     * Creates a piecewise linear control with the default profile for the given tuples.
     */
    public static PWLinear createPiecewiseLinear(List<ContinuousTuple> tuples,
            Control control) {
        return new PWLinear(getDefaultProfile(tuples, true, control));
    }
}
// EOF
