package valviza.util;

import com.google.common.primitives.Doubles;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * A Format that sends Float values to the float formatter and everything else to the double
 * formatter. Parsing always yields a Double.
 */
public class PSENumericFormat extends Format
{
    private NumberFormat m_DoubleFormat;
    private NumberFormat m_FloatFormat;
    private static final String EMPTY_STRING = "";

    /**
     * Constructs a number format with separate formatters for double and float numbers
     * @param floatFormat Formatter for float types
     * @param doubleFormat Formatter for double types
     */
    public PSENumericFormat(NumberFormat floatFormat, NumberFormat doubleFormat)
    {
        m_FloatFormat = floatFormat;
        m_DoubleFormat = doubleFormat;
    }

    /**
     * Formats a number with the double precision number formatter.
     * @param number Number to format
     * @return A formatted string with double formatter
     */
    public String formatAsDouble(Number number)
    {
        return m_DoubleFormat.format(number);
    }

    /**
     * Formats a number with the float precison number formatter
     * @param number Number to format
     * @return A formatted string with float formatter
     */
    public String formatAsFloat(Number number)
    {
        return m_FloatFormat.format(number);
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo,
            FieldPosition pos)
    {
        // Only Float uses the float formatter. Double, Integer, BigDecimal and other numbers use
        // the double formatter.
        if (obj instanceof Float)
        {
            return m_FloatFormat.format(obj, toAppendTo, pos);
        }
        else
        {
            // Non-numbers are passed on as well, and NumberFormat rejects them with
            // IllegalArgumentException.
            return m_DoubleFormat.format(obj, toAppendTo, pos);
        }
    }

    /**
     * Formats a value which is expected to be numeric and guards against
     * unexpected formatter exceptions.
     * See {@link #format(Object)}.
     *
     * @param value the number to format as a numeric value
     * @return a valid numeric string value or an empty string.
     */
    public String safeFormat(Object value)
    {
        if(null == value)
        {
            return EMPTY_STRING;
        }

        // Any exception from formatting, such as a non-numeric value, gives an empty string
        // instead of propagating.
        try
        {
            return format(value);
        }
        catch(Exception ex)
        {
            // may be invalid
            // pass through to ...
        }

        // ... the fallback of an empty string.
        return EMPTY_STRING;
    }

    /**
     * {@inheritDoc}
     *
     * Implements an arbitrary numeric parser using the Guava library: effectively we
     * see whether Guava can parse it as a double - if it can then we report success,
     * otherwise we report failure through the parse position.
     * <p>
     * Object that is created on success is Double.
     */
    @Override
    public Object parseObject(String source, ParsePosition pos)
    {
        // Set to the end first, so a successful parse reports the whole string as consumed.
        pos.setIndex(source.length()); // end of parsing position.
        pos.setErrorIndex(-1); // no error (yet!)

        // The whole string must be a Java double literal, with no surrounding text and '.' as the
        // decimal point regardless of locale. Failure returns null rather than throwing.
        Double val = Doubles.tryParse(source);
        if(null == val)
        {
            // Doubles was unable to parse the input
            pos.setIndex(0);
            // Index 0 makes Format.parseObject(String) throw ParseException for this input.
            pos.setErrorIndex(0);
        }

        return val;
    }

    /**
     * Sets the float format for serialisation
     * @param floatFormat An arbitrary number formatter to format floats
     */
    public void setFloatFormat(NumberFormat floatFormat) {
         // Takes effect on the next format call; no earlier output changes.
         m_FloatFormat = floatFormat;
    }

    /**
     * Sets the format for serialisation
     * @param doubleFormat An arbitrary number formatter to format doubles
     */
    public void setDoubleFormat(NumberFormat doubleFormat) {
        m_DoubleFormat = doubleFormat;
    }

}
