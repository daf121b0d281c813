/*
 * Models a labelled, unit-bearing value of a model attribute that can be read as text or as a
 * number at a given time index. Two private subclasses are reached only through the factories: one
 * holds a fixed object that ignores the time index, the other reads a variable result at that
 * time.
 */
package valviza.gpromskit.util;

import valviza.casekit.models.VariableResultsEntity;
import valviza.commonkit.numberformat.PSENumberFormat;

public abstract class ModelAttributeValue
{
	/**
	 * May be USE_DEFAULT, in which case the default format passed to getFormattedValue applies.
	 */
	protected final PSENumberFormat m_Format;
	private String m_Label;
	private final String m_Units;

	protected ModelAttributeValue(String label, String units, PSENumberFormat format)
	{
		m_Label = label;
		m_Units = units;
		m_Format = format;
	}

	/**
	 * The label is the only field that may change after construction.
	 */
	public void setLabel(String label)
	{
		m_Label = label;
	}

	public String getLabel()
	{
		return m_Label;
	}

	public String getUnits()
	{
		return m_Units;
	}

	public abstract String getFormattedValue(int timeIndex, PSENumberFormat defaultFormat);

	public abstract Number getNumericalValue(int timeIndex);

	private static class InvariantModelAttributeValue extends ModelAttributeValue
	{
		private final Object m_Value;

		private InvariantModelAttributeValue(String label, Object value, String units, PSENumberFormat format)
		{
			super(label, units, format);
			m_Value = value;
		}

		@Override
		public String getFormattedValue(int timeIndex, PSENumberFormat defaultFormat)
		{
			PSENumberFormat format = m_Format;
			if (format == PSENumberFormat.USE_DEFAULT)
				format = defaultFormat;
			return format.format(m_Value);
		}

		@Override
		public Number getNumericalValue(int timeIndex)
		{
			// Non-numeric values such as messages give null.
			return (m_Value instanceof Number)? (Number)m_Value : null;
		}
	}

	/**
	 * Stores the message text with the default format, so it reads as null numerically.
	 */
	public static ModelAttributeValue newMessage(String label, String message, String units)
	{
		return newInvariant(label, message, units, PSENumberFormat.USE_DEFAULT);
	}

	public static ModelAttributeValue newInvariant(String label, Object value, String units, PSENumberFormat format)
	{
		if (label == null) throw new NullPointerException();
		if (value == null) throw new NullPointerException();
		if (units == null) throw new NullPointerException();
		if (format == null) throw new NullPointerException();

		return new InvariantModelAttributeValue(label, value, units, format);
	}

	private static class ModelVariableValue extends ModelAttributeValue
	{
		private final VariableResultsEntity m_VariableResult;
		private final int[] m_Indices;

		protected ModelVariableValue(String label, VariableResultsEntity variableResult, int[] indices, String units, PSENumberFormat format)
		{
			super(label, units, format);
			m_VariableResult = variableResult;
			m_Indices = indices;
		}

		@Override
		public String getFormattedValue(int tIndex, PSENumberFormat defaultFormat)
		{
			PSENumberFormat format = m_Format;
			if (format == PSENumberFormat.USE_DEFAULT)
				format = defaultFormat;
			return format.format(getNumericalValue(tIndex));
		}

		@Override
		public Float getNumericalValue(int tIndex)
		{
			// Writes the time index into slot 0 of the indices array given to newVariable, so for
			// indices {0,3} a call with 5 reads position {5,3}. The caller's array is changed in
			// place.
			m_Indices[0] = tIndex;
			return m_VariableResult.getValue(m_Indices);
		}
	}

	public static ModelAttributeValue newVariable(String label, VariableResultsEntity variableResult, int[] indices, String units, PSENumberFormat format)
	{
		if (label == null) throw new NullPointerException();
		if (variableResult == null) throw new NullPointerException();
		if (indices == null) throw new NullPointerException();
		// Slot 0 is reserved for the time index, so at least one entry is needed.
		if (indices.length == 0) throw new IllegalArgumentException(); // time must be at least one.
		if (units == null) throw new NullPointerException();
		if (format == null) throw new NullPointerException();

		return new ModelVariableValue(label, variableResult, indices, units, format);
	}
}
