/*
 * Wraps string-encoded ordered-set parameter values and turns them into element arrays and
 * expressions. Each stored cell holds one set written as comma-separated text. Instances are built
 * only through the static create methods, which pass each new object through getPooledInstance.
 * asExpression turns a scalar into a ScalarOSValue and any other shape into a VectorOSValue.
 */
package valviza.gpromskit.models;

import java.util.List;

import valviza.casekit.models.Domain;
import valviza.expression.OSValue;
import valviza.expression.ScalarOSValue;
import valviza.expression.VectorOSValue;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.util.ArrayUtilities;
import valviza.util.OrderedSetUtils;

public class OrderedSetParameterValue extends AbstractStringParameterValue
{
	private OrderedSetParameterValue(Domain[] domains, Object values)
	{
		super(domains, values);
	}

	@Override
	public ModelParameterKind getMPK()
	{
		return ModelParameterKind.MPK_ORDERED_SET;
	}

	/**
	 * Splits the cell text on plain commas, so "a,b,c" gives {"a","b","c"}. A null or empty cell
	 * gives null rather than an empty array.
	 */
	public String[] getValueAt(int[] indices)
	{
		String txt = getValueAsString(indices);
		if (txt != null && txt.length() > 0)
			return txt.split(",");
		else
			return null;
	}

	public static OrderedSetParameterValue create(String value)
	{
		// A null value is rejected at once rather than being stored as an empty set.
		if (value == null)
			throw new NullPointerException();

		// A lone string becomes a scalar value: no domains and a one-element array holding the raw
		// text.
		return create(NO_DOMAINS, new String[] {value});
	}

	public static OrderedSetParameterValue create(Domain[] domains, Object values)
	{
		OrderedSetParameterValue value = new OrderedSetParameterValue(domains, values);
		// The caller receives whatever getPooledInstance returns for the new object, cast back to
		// this type, so it need not be the instance built on the line above.
		return (OrderedSetParameterValue) getPooledInstance(value);
	}

	public String[] getValueAsStringArray()
	{
		// The empty index array reads the scalar cell.
		String stringValue = getValueAsString(new int[0]);
		// The text is wrapped in brackets because getOrderedSetElements is given the bracketed set
		// form. A null list from it is passed on as null.
		List<String> values = OrderedSetUtils.getOrderedSetElements("[" + stringValue + "]");
		return values == null ? null : values.toArray(new String[values.size()]);
	}

	@Override
	public OSValue asExpression() {
		if (isScalar())
			return new ScalarOSValue(getValueAsStringArray());
		else
		{
			// flatten the hierarchic string array into a one-dimensional string array
			String[] sValues = ArrayUtilities.flatten(m_Value, String.class);
			// One inner array per flattened cell, each holding that cell's parsed set elements.
			String[][] values = new String[sValues.length][];

			for (int ii=0; ii != sValues.length; ++ii)
			{
				List<String> lValues = OrderedSetUtils.getOrderedSetElements("[" + sValues[ii] + "]");
				values[ii] = lValues.toArray(new String[lValues.size()]);
			}

			return new VectorOSValue(values);
		}
	}
}
