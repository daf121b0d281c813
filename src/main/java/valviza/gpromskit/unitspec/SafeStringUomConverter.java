package valviza.gpromskit.unitspec;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.math.BigDecimal;

import javax.annotation.Nullable;

import valviza.commonkit.models.metrology.UomConverter;
import valviza.metrology.core.UomName;

/**
 * Creates a string uom converter from another type of converter.
 */
public class SafeStringUomConverter
{
	/**
	 * Returned in place of the value when the converter throws ArithmeticException.
	 */
	private static final String CONVERSION_ERROR = "ConversionError";

	private final UomConverter m_UomConverter;

	public SafeStringUomConverter( UomConverter uomConverter )
	{
		m_UomConverter = Preconditions.checkNotNull( uomConverter );
	}

	/**
	 * Converts a number with the specified from uom to the given to uom. Unlike {@link UomConverter},
	 * this method returns a string in various situations in order to prevent an exception from being thrown.
	 *
	 * @param value              the value to convert.
	 * @param from               from UOM, maybe null.
	 * @param to                 to UOM, maybe null.
	 * @param ignoreOffsetFactor true to disable offset for temperature conversions.
	 * @return The value argument if from equals to or {@link #isConversionPossible(UomName, UomName)} returns false,
	 *         or if the value is not a number.
	 *         The string ConversionError if an {@link ArithmeticException} is thrown, otherwise the toString() of the
	 *         numeric return value from {@link UomConverter#convert(double, UomName, UomName, boolean)}
	 */
	public String convert( String value, @Nullable UomName from, @Nullable UomName to, boolean ignoreOffsetFactor )
	{
		// If either UOM is null, or the units are the same, the input string is returned
		// untouched, even if it is not numeric.
		if( Objects.equal( from, to ) || !isConversionPossible( from, to ) ) {
			return value;
		}

		final double newValue;
		try {
			// BigDecimal accepts "1e3" as 1000, but rejects "NaN", "Infinity" and surrounding
			// spaces. Those fall through to return the input unchanged.
			final double valueAsDouble = new BigDecimal( value ).doubleValue();
			newValue = m_UomConverter.convert( valueAsDouble, from, to, ignoreOffsetFactor );
		}
		catch( ArithmeticException ax ) {
			return CONVERSION_ERROR;
		}
		catch( NumberFormatException ex ) {
			// Not a number, nothing we can do about it
			return value;
		}
		// The output format may differ from the input. For example, 1.0E7 is printed for values of
		// ten million or more.
		return Double.toString( newValue );
	}

	private boolean isConversionPossible( UomName from, UomName to )
	{
		return from != null && to != null && m_UomConverter.isConversionPossible( from, to );
	}
}
