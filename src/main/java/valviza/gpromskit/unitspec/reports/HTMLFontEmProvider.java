package valviza.gpromskit.unitspec.reports;

import valviza.gpromskit.unitspec.reports.plot.FontType;

/**
 * Gives the width of one character in a font. The unit depends on the implementation.
 */
public interface HTMLFontEmProvider
{
    /**
     * Get the width of a single character in the given font.
     */
    int getWidthForSingleCharacterOf(FontType fontType);
}
