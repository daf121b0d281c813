/*
 * Holds a boolean parameter value over zero or more domains as a Java boolean array. A scalar
 * value is a one-element boolean[] with NO_DOMAINS, and other values are nested arrays indexed by
 * domain. Instances come from getPooledInstance, so create may return an existing equal instance.
 * getValueAsString reads one element, and asExpression turns the whole array into a scalar or
 * vector logical expression.
 */
package valviza.gpromskit.models;

import com.google.common.primitives.Booleans;

import java.lang.reflect.Array;
import java.util.Arrays;

import valviza.casekit.models.Domain;
import valviza.expression.LogicalValue;
import valviza.expression.ScalarLogicalValue;
import valviza.expression.VectorLogicalValue;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.util.ArrayUtilities;

public class LogicalParameterValue extends AbstractParameterValue
{
	public static LogicalParameterValue create(String value)
	{
		if(value == null)
		{
			throw new NullPointerException();
		}
		// parseBoolean gives true only for "true" in any letter case; "yes" or "1" give false.
		return create(NO_DOMAINS, new boolean[] {Boolean.parseBoolean(value)});
	}
	
	public static LogicalParameterValue create(Domain[] domains, Object values)
	{
		if(values == null)
		{
			throw new NullPointerException();
		}
		LogicalParameterValue value = new LogicalParameterValue(domains, values);
		// The pool may hand back an earlier equal instance in place of the new one.
		return (LogicalParameterValue)getPooledInstance(value);
	}

	private LogicalParameterValue(Domain[] domains, Object values)
	{
		super(domains);
		m_Value = values;
	}

	@Override
	public String getValueAsString(int[] indices)
	{
		// The index count must equal the number of dimensions, so a scalar takes an empty array.
		if(indices.length != getNumberOfDimensions())
		{
			throw new IndexOutOfBoundsException("Domain indices out of bounds.");
		}
		
		if(isScalar())
		{
			return String.valueOf(((boolean[])m_Value)[0]);
		}
		else
		{
			// Array of Boolean. 
			return String.valueOf(ArrayUtilities.getArrayItemByIndex(
					m_Value, indices, false));
		}
	}

	@Override
	public ModelParameterKind getMPK()
	{
		return ModelParameterKind.MPK_LOGICAL;
	}

	@Override
	public LogicalValue asExpression()
	{
		if (isScalar())
		{
			return ScalarLogicalValue.of(Array.getBoolean(m_Value, 0));
		}
		else
		{
			// The nested array is flattened to boxed Booleans and then unboxed into the primitive
			// array that VectorLogicalValue takes.
			Boolean[] values = ArrayUtilities.flatten(m_Value, Boolean.class);
			return new VectorLogicalValue(Booleans.toArray(Arrays.asList(values)));
		}
	}

	private Object m_Value;
}
