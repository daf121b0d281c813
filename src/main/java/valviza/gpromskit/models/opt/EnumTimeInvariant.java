package valviza.gpromskit.models.opt;

import com.google.common.primitives.Doubles;

import java.util.Collection;
import java.util.List;

import valviza.gPROMS.EnumeratedBoundedQuantity;

/**
 * Public implementation of time-invariant enumerated controls.
 *
 */
public final class EnumTimeInvariant extends TimeInvariant
        implements EnumeratedValueListener {

    public EnumTimeInvariant(EnumeratedValues values) {
        super(ControlValueType.ENUMERATED);
        // Keeps a private copy, so later edits to the argument are not seen. Listeners are not
        // copied.
        m_Initial = new EnumeratedValues(values);
        // Turns every edit to the values into a control change event.
        m_Initial.addEnumeratedValueListener(this);
    }

    public EnumTimeInvariant(double initial, Collection<Double> values) {
        this(new EnumeratedValues(initial, values));
    }

    /**
     * Returns a <code>EnumTimeInvariant</code> pre-initialised to the values
     * from the required enumerated control.
     * 
     * @param quantity the enumerated-bounded quantity
     * @return a <code>EnumTimeInvariant</code> instance
     */
    public static EnumTimeInvariant createFrom(EnumeratedBoundedQuantity quantity) {
        // Doubles.asList is a boxed view of the array. The constructor copies it into a sorted
        // set, so later changes to the array are not seen.
        List<Double> values = Doubles.asList(quantity.m_PossibleValues);
        return new EnumTimeInvariant(quantity.m_Value, values);
    }

    /**
     * returns the initial values associated with this time-invariant quantity.
     *
     * @return the initial values
     */
    public EnumeratedValues getInitial() {
        // Returns the live values. Edits through it fire control change events.
        return m_Initial;
    }

    public ContinuousTuple getDefaultValue() {
        return convertValue(getValueType(), m_Initial);
    }

    public String toString(String variable) {
        StringBuilder buffer = new StringBuilder();

        buffer.append("TIME_INVARIANT\n");
        buffer.append(variable).append("\nENUM\n");
        buffer.append("INITIAL_VALUE\n");
        // Example: "2.0 : (1.0, 2.0, 5.0)". An empty set prints "2.0 : ()".
        buffer.append(getInitial());
        buffer.append('\n');

        return buffer.toString();
    }

    public void initialEnumValueChanged(EnumeratedValueEvent evt) {
        fireControlChangeEvent();
    }

    @Override
    public void enumValueAdded(EnumeratedValueEvent evt) {
        fireControlChangeEvent();
    }

    @Override
    public void enumValueRemoved(EnumeratedValueEvent evt) {
        fireControlChangeEvent();
    }

    @Override
    public void enumValuesUpdated(EnumeratedValueEvent evt) {
        fireControlChangeEvent();
    }

    /**
     * The enumerated values for this time-invariant enum.
     */
    private EnumeratedValues m_Initial;

}
