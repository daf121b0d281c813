package valviza.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/**
 * Utility routines for controlling the use of localized numbers.
 *
 */
public final class NumberUtils
{
    /** The decimal point used by standard libraries and in many settings */
    public static final char STD_DECIMAL_POINT = '.';

    /** The system property which is used to control this functionality */
    public static final String NUMBER_L10N_PROPERTY = "gproms.number.l10n";

    /** True if localized numbers are to be used, false otherwise */
    private static final boolean numberL10n = Boolean.getBoolean(NUMBER_L10N_PROPERTY);

    /**
     * Determines if numbers should be formatted according to the user's locale.
     * @return true if numbers should be formatted according to the user's locale,
     * false if numbers should be formatted with the standard decimal point.
     */
    public static boolean useLocalizedNumber()
    {
        // The system property is read once, when the class loads. Setting it afterwards has no
        // effect on this value.
        return numberL10n;
    }

    /**
     * Creates a {@link NumberFormat} for integer values.  If localized numbers are not
     * being used, then grouping separators will be disabled.
     * @return a {@link NumberFormat} for integer values.  If localized numbers are not
     * being used, then grouping separators will be disabled.
     */
    public static NumberFormat getIntegerFormatInstance()
    {
        // Uses the default locale's integer format.
        NumberFormat intFmt = NumberFormat.getIntegerInstance();

        if(!useLocalizedNumber())
        {
            // Without grouping, 12345 prints as "12345" and never as "12,345", whatever the
            // locale.
            intFmt.setGroupingUsed(false);
        }

        return intFmt;
    }

    /**
     * Creates a {@link DecimalFormat}.  If localized numbers aren't being used,
     * the standard decimal point is used as the decimal separator.
     * <p>
     * Grouping is always turned off.
     *
     * @return a {@link DecimalFormat} set up as described above.
     */
    public static DecimalFormat createDecimalFormat()
    {
        // Pattern and symbols come from the default locale.
        DecimalFormat decFmt = new DecimalFormat();
        if(!useLocalizedNumber())
        {
            // Only the decimal separator is replaced. Other locale symbols, such as the minus sign
            // or the exponent, stay as the locale defines them.
            DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
            symbols.setDecimalSeparator(STD_DECIMAL_POINT);
            decFmt.setDecimalFormatSymbols(symbols);
        }
        // Grouping is off in both modes.
        decFmt.setGroupingUsed(false);

        return decFmt;
    }

    /**
     * Creates a {@link DecimalFormat} with the given pattern.  If localized numbers
     * aren't being used, the standard decimal point is used as the decimal separator.
     * Grouping is always turned off.
     * @param pattern the decimal pattern to use
     * @return a {@link DecimalFormat} set up as described above.
     */
    public static DecimalFormat createDecimalFormat(String pattern)
    {
        DecimalFormat decFmt = null;
        if(useLocalizedNumber())
        {
            decFmt = new DecimalFormat(pattern);
        }
        else
        {
            DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
            symbols.setDecimalSeparator(STD_DECIMAL_POINT);
            // The symbols are supplied together with the pattern, so a '.' in the pattern prints
            // as '.'.
            decFmt = new DecimalFormat(pattern, symbols);
        }

        // A ',' in the pattern turns grouping on when the pattern is applied; this turns it off
        // again.
        decFmt.setGroupingUsed(false);

        return decFmt;
    }
}
