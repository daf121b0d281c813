package valviza.common.swing;

import java.awt.FontMetrics;

/**
 * Contains Swing helper logic that is merely an extension of the same logic
 * in the real swingutilities2 class.
 */
public class PSESwingUtilities2 {

    /**
     * Private constructor - utility class.
     */
    private PSESwingUtilities2() {
    }

    /**
     * Clip the string if it doesn't fit to the requested size after
     * painting dots on the end.
     *
     * @param fontMetrics for the component.
     * @param source The source string to clip.
     * @param width The width for the clipped string.
     * @return The clipped version (with dot dot dot) or the original if it fitted in to the given width.
     */
    public static String clipString(FontMetrics fontMetrics, String source, int width) {
        int requestedWidth = fontMetrics.stringWidth(source);
        if (requestedWidth <= width) {
            return source;
        } else {
            String clip = "...";
            int clipPosition = 0;
            int widthCount = fontMetrics.stringWidth("...");
            // Character widths are added on top of the ellipsis width until the total reaches the
            // limit. The character that reaches it is dropped below. For example, with a limit of
            // 30, "..." at 9 and characters of 8 each, the total goes 17, 25, 33. That leaves
            // clipPosition at 3, so two characters plus "..." are kept.
            while (widthCount < width) {
                widthCount += fontMetrics.charWidth(source.charAt(clipPosition));
                clipPosition++;
            }

            if (clipPosition > 1) {
                return source.substring(0, clipPosition - 1) + "...";
            } else {
                // If not even one character fits beside the ellipsis, an empty string is returned
                // instead of a bare "...".
                return "";
            }
        }
    }
}
