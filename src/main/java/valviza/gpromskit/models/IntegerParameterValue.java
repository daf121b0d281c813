package valviza.gpromskit.models;

import com.google.common.primitives.Ints;

import java.lang.reflect.Array;
import java.util.Arrays;

import valviza.casekit.models.Domain;
import valviza.expression.IntValue;
import valviza.expression.ScalarIntValue;
import valviza.expression.VectorIntValue;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.util.ArrayUtilities;

/**
 * An integer parameter value.
 */
public class IntegerParameterValue extends AbstractParameterValue {

	/**
	 * Create or retrieve a pooled instance as necessary.
	 *
	 * @param value string representing the single value
	 * @return value entity
	 */
	public static IntegerParameterValue create(String value) {
		// Gives a scalar without domains; for example "3" stores {3}. Non-integer text makes
		// parseInt throw NumberFormatException.
		return create(NO_DOMAINS, new int[]{Integer.parseInt(value)});
	}

	/**
	 * Create or retrieve a pooled instance as necessary.
     *
     * @param domains array of domains
     * @param values values
     * @return value entity
     * @throws NullPointerException if values is null
	 */
    public static IntegerParameterValue create(Domain[] domains, Object values) {
        if (values == null) {
            throw new NullPointerException();
        }
        IntegerParameterValue value = new IntegerParameterValue(domains, values);
        // The pool may return an object other than the one just built, so callers must not rely on
        // identity.
        return (IntegerParameterValue)getPooledInstance(value);
    }

    private Object m_Value;

    private IntegerParameterValue(Domain[] domains, Object values) {
        super(domains);
        m_Value = values;
    }

	@Override
	public String getValueAsString(int[] indices) {
        // The index count must equal the dimension count; a scalar takes an empty array.
        if (indices.length != getNumberOfDimensions()) {
            throw new IndexOutOfBoundsException("Domain indices out of bounds.");
        }
		if (isScalar()) {
			// A scalar is stored as a one-element array and read at index 0.
			return String.valueOf(Array.getInt(m_Value, 0));
		} else {
			return String.valueOf(ArrayUtilities.getArrayItemByIndex(m_Value, indices, false));
		}
	}

    @Override
    public ModelParameterKind getMPK() {
        return ModelParameterKind.MPK_INTEGER;
    }

	@Override
	public IntValue asExpression() {
		if (isScalar()) {
			return new ScalarIntValue(Array.getInt(m_Value, 0));
		} else {
			// Non-scalar values are flattened into boxed Integers and then unboxed for
			// VectorIntValue.
			Integer[] values = ArrayUtilities.flatten(m_Value, Integer.class);
			return new VectorIntValue(Ints.toArray(Arrays.asList(values)));
		}
	}

}
