/*
 * Draws a label turned a quarter turn and sizes itself to it. The width is the font's ascent plus
 * descent and the height is the text's advance width. Both are measured on each call with the font
 * of the component given at construction, not the component passed to paintIcon.
 */
package valviza.util.gui;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * An icon showing a line of text turned a quarter turn, for labels running up or down the side
 * of a panel. The text takes the font and foreground colour of the given component.
 */
public class VTextIcon implements Icon
{
    /** Text read from bottom to top (turned anticlockwise). */
    public static final int ROTATE_LEFT = 2;

    /** Text read from top to bottom (turned clockwise). */
    public static final int ROTATE_RIGHT = 4;

    private final Component m_Component;
    private final int m_Rotation;
    private String m_Label;

    /**
     * @param component the component supplying the font and colour
     * @param label the text
     * @param rotation {@link #ROTATE_LEFT}, or {@link #ROTATE_RIGHT} (any other value)
     */
    public VTextIcon(Component component, String label, int rotation)
    {
        m_Component = component;
        m_Label = label;
        m_Rotation = rotation;
    }

    /**
     * Changes the text; the size of the icon follows it.
     */
    public void setLabel(String label)
    {
        m_Label = label;
        m_Component.repaint();
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        // A copy of the graphics takes the translation and rotation and is disposed in finally, so
        // the caller's graphics keep their transform, font and colour.
        Graphics2D g2 = (Graphics2D)g.create();
        try
        {
            FontMetrics fm = m_Component.getFontMetrics(m_Component.getFont());
            g2.setFont(m_Component.getFont());
            g2.setColor(m_Component.getForeground());
            // Example with ascent 12 and descent 3, so a width of 15: turned left, the baseline
            // runs at x + 12 with the ascent to its left; turned right, it runs at x + 3 with the
            // ascent to its right.
            if (m_Rotation == ROTATE_LEFT)
            {
                // Origin at the bottom left; the baseline runs upwards.
                g2.translate(x + fm.getAscent(), y + getIconHeight());
                g2.rotate(-Math.PI / 2);
            }
            else
            {
                // Origin at the top right; the baseline runs downwards.
                g2.translate(x + fm.getDescent(), y);
                g2.rotate(Math.PI / 2);
            }
            g2.drawString(text(), 0, 0);
        }
        finally
        {
            g2.dispose();
        }
    }

    public int getIconWidth()
    {
        FontMetrics fm = m_Component.getFontMetrics(m_Component.getFont());
        return fm.getAscent() + fm.getDescent();
    }

    public int getIconHeight()
    {
        FontMetrics fm = m_Component.getFontMetrics(m_Component.getFont());
        return fm.stringWidth(text());
    }

    private String text()
    {
        // A null label draws nothing and gives a height of zero.
        return m_Label == null ? "" : m_Label;
    }
}
