package valviza.gpromskit.unitspec.reports.plot;

/**
 * A Transform describes a primitive data transformation used for scaling and shifting raw data
 * into values that can readily be used in other operations
 */
public class Transform
{
	/** 
	 * Matches a single supported operator (+,-,*,/) 
	 */
	private static final String REGEX_OPERATOR = "[+\\-*/]{1}";
	/** 
	 * A class of all characters that are not supported operators 
	 */
	private static final String REGEX_NOT_OPERATOR = "[^+\\-*/]+";

	private Operation[] m_Operations = null;

	/**
	 * Constructs a Transform from a string such as "*2+3". All whitespace is ignored.
	 * Every operand must be preceded by an operator.
	 * 
	 * @param transform the string representation of a Transform
	 * @return a Transform described by the string representation, or null if transform is null
	 * @throws InvalidTransformException if transform is not a valid string representation of a Transform
	 */
	public static Transform parse (String transform) throws InvalidTransformException
	{
		if (transform == null)
			return null;
		return new Transform (transform);
	}

	/**
	 * Constructs a Transform from a string such as "*2+3". All whitespace is ignored.
	 * Every operand must be preceded by an operator.
	 * 
	 * @param transform the string representation of this Transform
	 * @throws InvalidTransformException if transform is not a valid string representation of a Transform
	 */
	private Transform (String transform) throws InvalidTransformException
	{
		if (transform == null)
			throw new InvalidTransformException (transform);

		// Remove all whitespace
		transform = transform.replaceAll ("\\s+", "");

		// After whitespace removal, the shortest accepted form is an operator and a one-character
		// operand, for example "+1".
		if (transform.length () < 2)
			throw new InvalidTransformException (transform);

		// the operators; a leading operand results in a zero-length operator term
		String[] ops = transform.split (REGEX_NOT_OPERATOR);
		// the operands, skipping the leading operator
		String[] vals = transform.substring (1).split (REGEX_OPERATOR);

		// For "*2+3", ops is ["*","+"] and vals (split from "2+3") is ["2","3"]. A leading operand
		// such as "2*3" yields an empty first op, and "*-2" yields one op but two vals, so
		// negative operands are rejected.
		if (ops.length == 0 || ops.length != vals.length)
			throw new InvalidTransformException (transform);

		m_Operations = new Operation[ops.length];

		for (int i = 0; i < ops.length; ++i)
		{
			String op = ops[i];
			// Adjacent operators or a leading operand produce an op that is not exactly one
			// operator character.
			if (!op.matches (REGEX_OPERATOR))
				throw new InvalidTransformException (transform);

			double val = 0;
			try
			{
				val = Double.parseDouble (vals[i]);
			}
			catch (NumberFormatException e)
			{
				// Not a double value
				throw new InvalidTransformException (transform);
			}
			m_Operations[i] = new Operation (op.charAt (0), val);
		}
	}

	/**
	 * Applies the transformation on the value
	 * 
	 * @param value
	 * @return The 'transformed' value
	 */
	public double apply (double value)
	{
		double result = value;
		// Operations run strictly left to right with no precedence. On 5, "*2+3" gives 13 and
		// "+3*2" gives 16.
		for (Operation op : m_Operations)
		{
			result = op.apply (result);
		}
		return result;
	}

	/**
	 * Applies the Transform to the entire series
	 * 
	 * @param series a series of values
	 * @return the transformed series
	 */
	public double[] apply (double[] series)
	{
		// Results go into a new array, and the input series is left unchanged.
		double[] result = new double[series.length];
		for (int i = 0; i < series.length; ++i)
		{
			result[i] = apply (series[i]);
		}
		return result;
	}

	/**
	 * Applies the Transform to the entire series
	 * 
	 * @param series a series of values
	 * @return the transformed series
	 */
	public double[][] apply (double[][] series)
	{
		// Each row is transformed separately, so rows may differ in length.
		double[][] result = new double[series.length][];
		for (int i = 0; i < series.length; ++i)
		{
			result[i] = apply (series[i]);
		}
		return result;
	}

	/**
	 * An Operation is a single mathematical operation on a data value
	 */
	private static class Operation
	{
		/** 
		 * Should be one of + - * / 
		 */
		private char m_Operator;
		/** 
		 * The value used in the operation 
		 */
		private double m_Value;

		/**
		 * Constructor
		 * 
		 * @param operator should be one of + - * / (tested by Transform)
		 * @param value the value used in the operation
		 */
		public Operation (char operator, double value)
		{
			if (!isValidOperator (operator))
				throw new IllegalArgumentException ();

			m_Operator = operator;
			m_Value = value;
		}

		/**
		 * Applies this operation on a value
		 * 
		 * @param value
		 * @return the result of the operation
		 */
		public double apply (double value)
		{
			switch (m_Operator)
			{
				case '+':
					return value + m_Value;
				case '-':
					return value - m_Value;
				case '*':
					return value * m_Value;
				case '/':
					// This is double division, so dividing by zero gives infinity or NaN rather
					// than throwing.
					return value / m_Value;
			}

			// This is reached only if the operator bypassed the constructor check.
			throw new IllegalStateException ();
		}

		private static boolean isValidOperator (char op)
		{
			return op == '+' || op == '-' || op == '*' || op == '/';
		}

	} // End private class Operation

}
