/*
 * Replaces the basic label painting with text spread over several lines. The preferred size counts
 * only the breaks at line feeds, while paint also wraps words to the width actually given, using
 * the same FontMetrics for both. The minimum and maximum sizes equal the preferred size. The icon
 * (the disabled icon when the label is disabled) is drawn at the left and centred vertically, and
 * the block of lines is centred vertically beside it.
 */
package valviza.common.swing.palette.plaf.basic;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Label delegate that shows the text on several lines: it breaks at line feeds, and wraps words
 * that do not fit the width the label is given. The icon, if any, is drawn on the left, centred
 * vertically, and the lines are centred vertically beside it.
 */
public class MultilineLabelUI extends BasicLabelUI {

    /**
     * The preferred size fits the text broken at line feeds only.
     */
    @Override
    public Dimension getPreferredSize(JComponent c) {
        JLabel label = (JLabel) c;
        FontMetrics fm = label.getFontMetrics(label.getFont());
        Insets insets = label.getInsets();
        // The icon chosen here is the one paint draws, so the measured size and the painted size
        // agree.
        Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();

        int textWidth = 0;
        int textHeight = 0;
        String text = label.getText();
        if (text != null && !text.isEmpty()) {
            // The -1 limit keeps trailing empty strings, so a trailing line feed counts as a line.
            // For example, "ab\ncd\n" gives 3 lines and a height of 3 * fm.getHeight().
            String[] lines = text.split("\n", -1);
            for (String line : lines) {
                textWidth = Math.max(textWidth, fm.stringWidth(line));
            }
            textHeight = lines.length * fm.getHeight();
        }

        int width = textWidth;
        int height = textHeight;
        if (icon != null) {
            // The icon-text gap is added only when the text has width, so an icon-only label is
            // exactly as wide as its icon.
            width += icon.getIconWidth() + (textWidth > 0 ? label.getIconTextGap() : 0);
            height = Math.max(height, icon.getIconHeight());
        }
        return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
    }

    @Override
    public Dimension getMinimumSize(JComponent c) {
        // The minimum is the same as the preferred size, so layouts that honour minimums will not
        // shrink the label below its unwrapped text.
        return getPreferredSize(c);
    }

    @Override
    public Dimension getMaximumSize(JComponent c) {
        // The maximum is also pinned to the preferred size, so layouts that honour maximums will
        // not stretch it.
        return getPreferredSize(c);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        JLabel label = (JLabel) c;
        Insets insets = label.getInsets();
        int x = insets.left;
        int width = label.getWidth() - insets.left - insets.right;
        int top = insets.top;
        int height = label.getHeight() - insets.top - insets.bottom;

        Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
        if (icon != null) {
            // The icon is centred vertically within the area inside the insets.
            icon.paintIcon(c, g, x, top + (height - icon.getIconHeight()) / 2);
            x += icon.getIconWidth() + label.getIconTextGap();
            // The width left for the text shrinks by the icon width and the gap, and this narrower
            // width drives the wrapping below.
            width -= icon.getIconWidth() + label.getIconTextGap();
        }

        String text = label.getText();
        if (text == null || text.isEmpty()) {
            return;
        }
        g.setFont(label.getFont());
        FontMetrics fm = g.getFontMetrics();
        // Wrapping uses the font set on the Graphics just above, so the measured widths match what
        // is drawn.
        List<String> lines = wrap(text, fm, width);

        // This puts the first baseline so that the whole block is centred. With height 60, 2 lines
        // of height 15 and ascent 12, y = top + 15 + 12 = top + 27. If the lines are taller than
        // the area, the offset goes negative and the text starts above the top inset.
        int y = top + (height - lines.size() * fm.getHeight()) / 2 + fm.getAscent();
        for (String line : lines) {
            if (label.isEnabled()) {
                paintEnabledText(label, g, line, x, y);
            } else {
                paintDisabledText(label, g, line, x, y);
            }
            y += fm.getHeight();
        }
    }

    /**
     * Breaks the text at line feeds, then between words so that each line fits the width where
     * possible. A word wider than the width stands on a line of its own.
     */
    private static List<String> wrap(String text, FontMetrics fm, int width) {
        // Each paragraph always adds at least one line, so an empty paragraph stays as a blank
        // line.
        List<String> result = new ArrayList<String>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            // Splitting on single spaces turns runs of spaces into empty words, so "a  b" gives
            // "a", "" and "b", and the empty word is joined back with its spaces. Trailing spaces
            // are dropped by split.
            for (String word : paragraph.split(" ")) {
                if (line.length() == 0) {
                    line.append(word);
                } else if (fm.stringWidth(line + " " + word) <= width) {
                    line.append(' ').append(word);
                } else {
                    result.add(line.toString());
                    line.setLength(0);
                    line.append(word);
                }
            }
            // The unfinished line of each paragraph is flushed here, even when it is empty.
            result.add(line.toString());
        }
        return result;
    }
}
