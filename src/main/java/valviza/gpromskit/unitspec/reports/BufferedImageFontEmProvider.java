package valviza.gpromskit.unitspec.reports;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import valviza.gpromskit.unitspec.reports.plot.FontType;

/**
 * Measures fonts off-screen. The 1x1 image exists only to provide a graphics context for font
 * metrics.
 */
public class BufferedImageFontEmProvider implements HTMLFontEmProvider {
    private static final String m_EmCharacter = "M";
    private Graphics2D m_Graphics2D;
    private Font m_BaseFont;

    /**
     * Create a new HTMLFontEmProvider.
     * @param defaultFont The default font.
     */
    public BufferedImageFontEmProvider(Font defaultFont) {
        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        // One graphics context is created here and reused for every measurement.
        m_Graphics2D = (Graphics2D)img.getGraphics();
        m_BaseFont = defaultFont;
    }

    /**
     * Get the width, in pixels, of a single character under the em square of the font type provided.
     *
     * @param fontType the font type.
     *
     * @return The width of a character under the em square.
     */
    @Override
    public int getWidthForSingleCharacterOf(FontType fontType) {
        Font bodyFont = fontType.toFont(m_BaseFont);
        // The width of "M" is rounded up, e.g. 7.2 pixels gives 8, so the result never falls below
        // the measured width.
        return (int)Math.ceil(
                m_Graphics2D.getFontMetrics(bodyFont)
                            .getStringBounds(m_EmCharacter, m_Graphics2D)
                            .getWidth());
    }
}
