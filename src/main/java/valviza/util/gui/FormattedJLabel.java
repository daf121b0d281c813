package valviza.util.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import valviza.util.Pair;

/**
 * Handles the display of strings whose parts are rendered in different font styles.
 */
public class FormattedJLabel extends JLabel {

    private static final String ELLIPSIS = "...";

    /**
     * Caches of derived fonts and their metrics, keyed by style. setFont empties both, so they
     * always follow the current base font.
     */
    private final Map<Integer, Font> m_Fonts = new HashMap<>();
    private final Map<Integer, FontMetrics> m_FontMetrics = new HashMap<>();

    /**
     * Null makes sizing and painting fall back to plain JLabel. This explicit initialiser runs
     * after the JLabel constructor, so render info set by the constructor's setText call is
     * dropped until setText is called again.
     */
    private List<Pair<Integer, Integer>> m_RenderInfo = null;

    private int m_Height;
    private int m_Ascent;

    /** @param text  the text to be displayed by the label.
     * @see JLabel#JLabel(String)
     */
    public FormattedJLabel(String text) {
        super(text);
        initHeightAndAscent(getFont());
    }

    /** @param image  the image to be displayed by the label.
     * @see JLabel#JLabel(Icon)
     */
    public FormattedJLabel(Icon image) {
        super(image);
        initHeightAndAscent(getFont());
    }

    /** @param image  the image to be displayed by the label.
     * @param horizontalAlignment  one of the following constants:
     *           SwingConstants.LEFT
     *           SwingConstants.CENTER
     *           SwingConstants.RIGHT
     *           SwingConstants.LEADING
     *           SwingConstants.TRAILING
     * @see JLabel#JLabel(Icon, int)
     */
    public FormattedJLabel(Icon image, int horizontalAlignment) {
        super(image, horizontalAlignment);
        initHeightAndAscent(getFont());
    }

    /** @param text  the text to be displayed by the label.
     * @param horizontalAlignment  one of the following constants:
     *           SwingConstants.LEFT
     *           SwingConstants.CENTER
     *           SwingConstants.RIGHT
     *           SwingConstants.LEADING
     *           SwingConstants.TRAILING
     */
    public FormattedJLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
        initHeightAndAscent(getFont());
    }

    /** @param text  the text to be displayed by the label.
     * @param icon  the image to be displayed by the label.
     * @param horizontalAlignment  one of the following constants:
     *           SwingConstants.LEFT
     *           SwingConstants.CENTER
     *           SwingConstants.RIGHT
     *           SwingConstants.LEADING
     *           SwingConstants.TRAILING
     */
    public FormattedJLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
        initHeightAndAscent(getFont());
    }

    /** Default constructor. */
    public FormattedJLabel() {
        super();
        initHeightAndAscent(getFont());
    }

    /**
     * Line height and ascent come from the base font only and are used for every style run.
     */
    private final void initHeightAndAscent(Font font) {
        final FontMetrics metrics = this.getFontMetrics(font);
        m_Height = metrics.getHeight();
        m_Ascent = metrics.getAscent();
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);

        // These will be null if the call is before the maps have been initialised.
        if (m_Fonts != null) m_Fonts.clear();
        if (m_FontMetrics != null) m_FontMetrics.clear();

        initHeightAndAscent(font);
    }

    /**
     * Treats the whole text as one Font.PLAIN run (style 0). A null text, as the icon constructors
     * pass, keeps no render info, so the label sizes and paints as a plain JLabel.
     */
    @Override
    public void setText(String text) {
        setText(text, text == null ? null : Collections.singletonList(Pair.of(text.length(), 0)));
    }

    /**  Sets the text to be displayed.
     *
     * @param text  the text to be displayed by the label.
     * @param renderInfo a list of {@link Pair Pairs} in the form
     *          {@link Pair <i>int</i> end, <i>int</i> style}, where end is the end position (exclusive) of the part,
     *          and style is a combination of {@link Font#BOLD} and {@link Font#ITALIC}.
     * @see #getPreferredSize()
     */
    public void setText(String text, List<Pair<Integer, Integer>> renderInfo) {
        super.setText(text);
        // Each end must be no smaller than the one before, and the last must equal text.length();
        // otherwise getPreferredSize and paint throw. The list is stored as given.
        m_RenderInfo = renderInfo;
    }

    /**
     * Width is the sum of each run measured in its own style, plus the icon and gap. Insets are
     * not included.
     */
    @Override
    public Dimension getPreferredSize() {
        if (m_RenderInfo == null) return super.getPreferredSize();

        int x = 0;
        int pos = 0;
        for (Pair<Integer, Integer> info : m_RenderInfo) {
            final int next = info.first;
            final int style = info.second;
            final FontMetrics metrics = getMetrics(style);
            final String substring = getText().substring(pos, next);
            pos = next;
            x += metrics.stringWidth(substring);
        }
        // Render info must reach exactly to the end of the text.
        if (pos != getText().length()) {
            throw new StringIndexOutOfBoundsException("FormattedJLabel rendering info only provided until position " + pos);
        }

        int y = m_Height;

        final Icon icon = getIcon();
        if (icon != null) {
            x += icon.getIconWidth() + getIconTextGap();
            y = Math.max(y, icon.getIconHeight());
        }

        return new Dimension(x, y);
    }

    @Override
    public void paint(Graphics g) {
        if (m_RenderInfo == null) {
            super.paint(g);
            return;
        }

        // Works on a copy so font and colour changes do not leak to the caller's Graphics; the
        // finally block paints the border on it and disposes it.
        final Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (this.isOpaque()) {
                g2.setColor(this.getBackground());
                g2.fillRect(0, 0, this.getWidth(), this.getHeight());
            }

            g2.setColor(this.getForeground());

            int x = 0;
            int y = 0;
            int ySpace = this.getHeight();

            final Insets insets = getInsets();
            if (insets != null) {
                x = insets.left;
                y = insets.top;
                ySpace -= insets.top + insets.bottom;
            }

            final Icon icon = getIcon();
            if (icon != null) {
                int yPos = y;
                final int yExcess = ySpace - icon.getIconHeight();
                // Centred only when there is spare height, otherwise drawn from the top inset. For
                // example, 20 px free and a 16 px icon give an offset of 2.
                if (yExcess > 0) yPos += yExcess / 2;
                icon.paintIcon(this, g2, x, yPos);
                x += icon.getIconWidth() + getIconTextGap();
            }

            int yPos = y;
            final int yExcess = ySpace - m_Height;
            if (yExcess > 0) yPos += yExcess / 2;
            // drawString positions text by its baseline, so the ascent is added to the top of the
            // line box.
            yPos += m_Ascent;

            int preferredWidth = getPreferredSize().width;

            // The comparison uses the whole component width, so insets alone never trigger the
            // ellipsis.
            boolean ellipsis = preferredWidth > this.getWidth();
            final int ellipsisWidth;

            int widthOfText = getWidth() - x;
            if (insets != null) widthOfText -= insets.right;
            if (ellipsis) {
                final FontMetrics plainMetrics = getMetrics(Font.PLAIN);
                ellipsisWidth = plainMetrics.stringWidth(ELLIPSIS);
                // Room is kept for the ellipsis, which is always drawn in the plain style.
                widthOfText -= ellipsisWidth;
            }
            else {
                ellipsisWidth = 0;
            }

            // Nothing but background, icon and border is drawn when no width is left for text.
            if (widthOfText < 0) return;

            int pos = 0;
            if (!ellipsis) {
                // Alignment applies only when the text fits. Every other alignment value draws
                // from the left.
                if (this.getHorizontalAlignment() == SwingConstants.CENTER) {
                    x += (this.getWidth() - preferredWidth) / 2;
                }
                else if (this.getHorizontalAlignment() == SwingConstants.RIGHT) {
                    x += this.getWidth() - preferredWidth;
                }
            }

            final String text = getText();

            boolean limitHit = false;
            for (Pair<Integer, Integer> info : m_RenderInfo) {
                int next = info.first;
                final int style = info.second;
                final Font font = getFont(style);
                final FontMetrics metrics = getMetrics(style);
                String substring = text.substring(pos, next);
                int subWidth = metrics.stringWidth(substring);
                // Drops trailing characters one at a time until the run fits. An empty substring
                // has width 0, so the loop ends.
                while (widthOfText - subWidth < 0) {
                    limitHit = true;
                    next--;
                    substring = text.substring(pos, next);
                    subWidth = metrics.stringWidth(substring);
                }
                g2.setFont(font);
                g2.drawString(substring, x, yPos);
                x += subWidth;
                widthOfText -= subWidth;
                pos = next;
                // Runs after the one that was cut are not drawn.
                if (limitHit) break;
            }

            // The ellipsis is only drawn when the text had to be cut.
            if (!limitHit) return;

            // The ellipsis is aligned against the right inset rather than placed directly after
            // the last drawn character.
            int xe = this.getWidth() - ellipsisWidth;
            if (insets != null) xe -= insets.right;

            g2.setFont(getFont(Font.PLAIN));
            g2.drawString(ELLIPSIS, xe, yPos);
        }
        finally {
            paintBorder(g2);
            g2.dispose();
        }
    }

    /**
     * Metrics are created lazily per style and reused until the next setFont.
     */
    private FontMetrics getMetrics(int style) {
        FontMetrics metrics = m_FontMetrics.get(style);
        if (metrics == null) {
            metrics = getFontMetrics(getFont(style));
            m_FontMetrics.put(style, metrics);
        }
        return metrics;
    }

    private Font getFont(int style) {
        Font font = m_Fonts.get(style);
        if (font == null) {
            // deriveFont(int) changes only the style and keeps the base font's size.
            font = getFont().deriveFont(style);
            m_Fonts.put(style, font);
        }
        return font;
    }
}
