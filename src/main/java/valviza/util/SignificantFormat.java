package valviza.util;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Formatted based on significant figures.
 */
//##ComplexityOK 1
public class SignificantFormat
    extends NumberFormat
{
    /**
     * With the defaults, 7 figures are shown, and magnitudes of 7 or more, or -4 or less, use
     * scientific notation.
     */
    private static final int DEFAULT_SIGNIFICANT_FIGURES = 7;
    private static final int DEFAULT_SCI_HI = 7;
    private static final int DEFAULT_SCI_LO = -4;

    private int m_Figures;
    private int m_SciHi;
    private int m_SciLo;
    private DecimalFormat m_FallbackFormat;

    /**
     * Ctor.  Will use {@link #DEFAULT_SIGNIFICANT_FIGURES} significant figures, and a scientific magnitude
     * of [{@link #DEFAULT_SCI_LO},{@link #DEFAULT_SCI_HI}].
     */
    public SignificantFormat()
    {
        this(DEFAULT_SIGNIFICANT_FIGURES, DEFAULT_SCI_HI, DEFAULT_SCI_LO);
    }

    /**
     * Ctor.
     * @param figures the number of significant figures to display.  Must be greater than zero.
     */
    public SignificantFormat(int figures)
    {
        this(figures, DEFAULT_SCI_HI, DEFAULT_SCI_LO);
    }

    /**
     * Ctor.
     * @param figures the number of significant figures to display.  Must be greater than zero.
     */
    public SignificantFormat(int figures, int hi, int lo)
    {
        setSignificantFigures(figures);
        setScientificMagnitude(hi, lo);
    }

    /**
     * Get the number of significant figures that will be displayed.
     */
    public int getSignificantFigures()
    {
        return m_Figures;
    }

    /**
     * Set the number of significant figures that will be displayed.
     * @param figures the number of significant figures.  Must be greater than zero.
     */
    public void setSignificantFigures(int figures)
    {
        if (figures < 1)
        {
            throw new IllegalArgumentException("Significant figures must be greater than zero");
        }
        m_Figures = figures;
    }

    /**
     * Get the order of magnitude at or above which scientific notation will be used.
     */
    public int getScientificUpperMagnitude()
    {
        return m_SciHi;
    }

    /**
     * Get the order of magnitude at or below which scientific notation will be used.
     */
    public int getScientificLowerMagnitude()
    {
        return m_SciLo;
    }

    /**
     * Set the order or magnitude at which scientific precision will be used.
     */
    public void setScientificMagnitude(int hi, int lo)
    {
        // hi equal to lo is allowed.
        if (hi < lo)
        {
            throw new IllegalArgumentException("Upper order of magnitude must not be less than lower");
        }

        m_SciHi = hi;
        m_SciLo = lo;
    }

    @Override
    public StringBuffer format(double number, StringBuffer numberStr, FieldPosition pos)
    {
        String format;
        // log10 of zero, infinity or NaN is not finite, so these skip the rounding and use a fixed
        // "0.0" pattern.
        if (number != 0.0 && !Double.isInfinite(number) && !Double.isNaN(number))
        {
            double absNum = Math.abs(number);

            /*
             * Rounding:
             *
             * <ol>
             * <li>Determine the order of magnitude of the number
             * <li>Normalise the number to be in the range 1 <= x < 10
             * <li>Round the normalised value to the number of significant figures
             * <li>Restore the rounded value to its original order of magnitude
             * </ol>
             *
             * Once rounded, the OOM is recalculated in order to determine scientific notation and
             * then formatting is passed off to DecimalFormat.
             */

            int oom = (int)Math.floor(Math.log10(absNum));
            // Worked example with 3 figures: 12345.678 has oom 4 and norm 1.2345678. 123.45678
            // rounds to 123, which restores to 12300.
            double norm = (absNum / Math.pow(10.0, oom));
            double rounded = Math.round(norm * Math.pow(10.0, m_Figures - 1));
            rounded = ((rounded / Math.pow(10.0, m_Figures - 1)) * Math.pow(10.0, oom));
            // Recomputed because rounding can carry into the next magnitude. With 3 figures, 9.996
            // rounds to 10.0, so rOOM is 1 while oom is 0.
            int rOOM = (int)(Math.floor(Math.log10(rounded)));

            // The rounded value only chooses the notation. The printed digits come from
            // DecimalFormat applying the pattern to the original number. With the defaults, 1.0E7
            // and 0.0001 go scientific, while 123456 does not.
            boolean scientific = (rOOM > m_Figures ||
                                  rOOM >= m_SciHi ||
                                  rOOM <= m_SciLo);

            StringBuilder builder = new StringBuilder();
            int digits;
            // Setup for start with no decimal places
            if (scientific)
            {
                // The first digit is displayed separately to the DecimalFormat,
                // so one less figure is needed to keep the total percision consistant
                builder.append("0.");
                // With 4 figures the pattern becomes "0.###E0": one leading digit plus up to 3
                // optional fraction digits.
                digits = m_Figures - 1;
            }
            else
            {
                builder.append("0.0");
                // Uses the unrounded oom. With 7 figures, 123.456 (oom 2) gives 7 - 3 - 1 = 3, so
                // the pattern is "0.0###": one fixed decimal place plus up to 3 more. For
                // magnitudes that leave no room, digits is clamped at zero.
                digits = Math.max(0, m_Figures - (oom + 1) - 1);
            }
            for (int ii = 0; ii != digits; ++ii)
            {
                builder.append('#');
            }

            // Positive exponent will end up with at least E0
            if (scientific)
            {
                // A minimum of one exponent digit. Negative exponents carry a minus sign.
                builder.append("E0");
            }
            format = builder.toString();
        }
        else
        {
            format = "0.0";
        }

        DecimalFormat df = NumberUtils.createDecimalFormat(format);
        return df.format(number, numberStr, pos);
    }

    @Override
    public StringBuffer format(long number, StringBuffer numberStr, FieldPosition pos)
    {
        // long values and parsing use a default DecimalFormat created on first use and reused, not
        // the significant-figure rules.
        if (m_FallbackFormat == null)
        {
            m_FallbackFormat = createDelegate();
        }
        return m_FallbackFormat.format(number, numberStr, pos);
    }

    @Override
    public Number parse(String source, ParsePosition parsePosition)
    {
        if (m_FallbackFormat == null)
        {
            m_FallbackFormat = createDelegate();
        }
        return m_FallbackFormat.parse(source, parsePosition);
    }

    private DecimalFormat createDelegate()
    {
        return NumberUtils.createDecimalFormat();
    }

    /**
     * Entry point for testing.
     */
    public static void main(String[] args)
    {
        try
        {
            // Expects figures, upper and lower magnitude, then the values to format.
            int sig = Integer.parseInt(args[0]);
            int hi = Integer.parseInt(args[1]);
            int lo = Integer.parseInt(args[2]);
            SignificantFormat df = new SignificantFormat(sig, hi, lo);
            for (int ii = 3; ii < args.length; ++ii)
            {
                System.out.println(df.format(Double.parseDouble(args[ii])));
            }
        }
        catch (NumberFormatException nfe) // NOPMD
        {
            System.out.println("Could not parse: " + nfe.toString());
        }
    }
}
