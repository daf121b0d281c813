/* Stand-in for the unserved library class org.freehep.util.ScientificFormat:
 * formats doubles to a number of significant digits, in plain or scientific notation. */
package org.freehep.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats a double to a fixed number of significant digits. Values whose decimal exponent lies
 * within plus or minus <code>maxWidth</code> are written plainly (e.g. 1235, 0.001234); other
 * values, or all values when scientific notation is forced, are written as e.g. 1.235E4.
 */
public class ScientificFormat
{
    private final int m_SigDigits;
    private final int m_MaxWidth;
    private final boolean m_SciNotation;

    /**
     * @param sigDigits   the number of significant digits (at least 1)
     * @param maxWidth    the largest decimal exponent magnitude still written plainly
     * @param sciNotation true to always use scientific notation
     */
    public ScientificFormat(int sigDigits, int maxWidth, boolean sciNotation)
    {
        m_SigDigits = Math.max(1, sigDigits);
        m_MaxWidth = Math.max(0, maxWidth);
        m_SciNotation = sciNotation;
    }

    public String format(double value)
    {
        if (Double.isNaN(value) || Double.isInfinite(value))
            return Double.toString(value);
        if (value == 0.0)
            return "0";

        BigDecimal rounded = new BigDecimal(value).round(new MathContext(m_SigDigits));
        int exponent = rounded.precision() - rounded.scale() - 1;

        if (!m_SciNotation && Math.abs(exponent) <= m_MaxWidth)
            return rounded.stripTrailingZeros().toPlainString().replaceAll("\\.0*$", "");

        StringBuilder pattern = new StringBuilder("0");
        if (m_SigDigits > 1)
        {
            pattern.append('.');
            for (int i = 1; i < m_SigDigits; i++)
                pattern.append('#');
        }
        pattern.append("E0");
        DecimalFormat df = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.ROOT));
        return df.format(rounded.doubleValue());
    }
}
