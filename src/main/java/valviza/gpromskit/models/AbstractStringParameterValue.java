package valviza.gpromskit.models;

import java.lang.reflect.Array;

import valviza.casekit.models.Domain;
import valviza.util.ArrayUtilities;

/**
 * Abstract sub-class for string based parameter values. The only difference
 * here is that we re-use the "values" object rather than constructing new
 * strings for each element separately.
 */
public abstract class AbstractStringParameterValue extends AbstractParameterValue {

    protected Object m_Value;

    /**
     * Constructor
     *
     * @param domains the domains for the value
     * @param values the data values - should be of the appropriate type (String
     * or String[]).
     */
    protected AbstractStringParameterValue(Domain[] domains, Object values) {
        super(domains);
        if (values == null) {
            throw new NullPointerException();
        }
        // The values object is kept as given and not copied.
        m_Value = values;
    }
    
    @Override
    protected boolean needsSpecialEscaping() {
        // String values are joined with non-breaking spaces rather than commas.
        return true;
    }
    
    @Override
    public String getValueAsString(int[] indices) {
        // The index count must equal the dimension count. A scalar takes an empty array.
        if (indices.length != getNumberOfDimensions()) {
            throw new IndexOutOfBoundsException("Mismatching domain indices");
        }

        if (isScalar()) {
            // A scalar's value is read as element 0, so m_Value must be an array here.
            return Array.get(m_Value, 0).toString();
        }

        return (String) ArrayUtilities.getArrayItemByIndex(m_Value, indices, false);
    }
}
