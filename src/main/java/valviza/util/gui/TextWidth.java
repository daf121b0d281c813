package valviza.util.gui;

import com.google.common.base.Preconditions;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;

/**
 * A class that aids in the drawing of text.
 */
@SuppressWarnings("unused")
public class TextWidth
{
    private TextWidth()
    {
    }

    // Render context used for measuring: identity transform, no
    // anti-aliasing and no fractional metrics.
    private static final FontRenderContext s_RenderContext = new FontRenderContext(new AffineTransform(), false, false);

    /**
     * Compute the approximate width required to draw a string in a given
     * font.
     * 
     * @param font
     *            Font in which the string is drawn
     * @param text
     *            The string to be measured.
     * @return The width of the string's bounds, rounded up.
     */
    public static int getApproximateWidth (Font font, String text)
    {
        // Measured with a fixed identity context rather than a component's graphics, so the result
        // is approximate. Rounding up ensures the text is never under-reported.
        return (int)Math.ceil(font.getStringBounds(text, s_RenderContext).getWidth());
    }

    /**
     * Truncate a string so the drawn version will fit within a given
     * width.
     * 
     * @param font
     *            The font used to draw the string
     * @param text
     *            The original string.
     * @param suffix
     *            A suffix to add.
     * @param width
     *            Width available for the truncated string including the
     *            suffix.
     * 
     * @return A string that conforms to the given requirements, made short
     *         where necessary.
     */
    public static String truncateToApproximateWidth (Font font, String text, String suffix, int width)
    {
        Preconditions.checkArgument(width >= 0);
        if (getApproximateWidth(font, text) <= width)
            return text;
        // May be negative if the suffix alone is wider than width. Then no prefix fits and only
        // the suffix is returned.
        int targetWidth = width - getApproximateWidth(font, suffix);
        int fits = 0;
        int doesntFit = text.length();
        // The search keeps fits as a length that is known to fit, and doesntFit as a length known
        // not to fit. It stops when the midpoint equals fits, which happens once the two are
        // adjacent.
        int check = doesntFit / 2;
        // Binary search for the longest prefix that fits
        while (fits != check)
        {
            if (getApproximateWidth(font, text.substring(0, check)) <= targetWidth)
            {
                fits = check;
            }
            else
            {
                doesntFit = check;
            }
            // Addition binds before >>>, so this is (fits + doesntFit) >>> 1. The unsigned shift
            // keeps the midpoint non-negative even if the sum overflows.
            check = fits + doesntFit >>> 1;
        }
        return text.substring(0, fits) + suffix;
    }
}
