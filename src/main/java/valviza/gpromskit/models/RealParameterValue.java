/*
 * Holds a real-valued parameter as an array of doubles, either a single value or an array indexed
 * over its domains. Instances are made only through the create methods, which return whatever
 * instance getPooledInstance supplies for the new value. Scalars are always read from element 0.
 */
package valviza.gpromskit.models;

import com.google.common.primitives.Doubles;

import java.lang.reflect.Array;
import java.util.Arrays;

import valviza.casekit.models.Domain;
import valviza.expression.RealValue;
import valviza.expression.ScalarRealValue;
import valviza.expression.VectorRealValue;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.util.ArrayUtilities;

public class RealParameterValue extends AbstractParameterValue {

	public static RealParameterValue create(String value){
		// The text is parsed with Double.parseDouble, so bad text throws NumberFormatException.
		// For example, "2.5" becomes double[]{2.5} with no domains, and the scalar branches read
		// index 0.
		return RealParameterValue.create(NO_DOMAINS, new double[]{Double.parseDouble(value)});
	}
	
	public static RealParameterValue create(Domain[] domains, Object values)
    {
        if (values == null)
            throw new NullPointerException();

        RealParameterValue value = new RealParameterValue(domains, values);

        return (RealParameterValue) getPooledInstance(value);
    }
	
    private RealParameterValue(Domain[] domains, Object values) {
        super(domains);
    	m_Value = values;
    }

    private Object m_Value; //Real or Real Object Arrays
    
	@Override
	public String getValueAsString(int[] indices) {
		
        // The indices must match the dimension count, or IndexOutOfBoundsException is thrown. In
        // the scalar branch their values are otherwise ignored.
        if (indices.length != getNumberOfDimensions())
            throw new IndexOutOfBoundsException("Domain indices out of bounds.");
        
        if (isScalar()){
        	return String.valueOf(Array.getDouble(m_Value, 0));
        }else{ //Non scalar
        	return String.valueOf(ArrayUtilities.getArrayItemByIndex(m_Value, indices, false));
        }
       
	}

	@Override
	public ModelParameterKind getMPK() {
		return ModelParameterKind.MPK_REAL;
	}

	@Override
	public RealValue asExpression() {
		if (isScalar()){
			return new ScalarRealValue(Array.getDouble(m_Value, 0));
		}else{
			// A non-scalar value is flattened into Double objects and unboxed, giving a
			// one-dimensional vector whatever its original shape.
			return new VectorRealValue(Doubles.toArray(
					Arrays.asList(ArrayUtilities.flatten(m_Value,Double.class))));
		}
	}

}
