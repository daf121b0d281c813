/*
 * Reports a fixed width and height and paints nothing, so it fills an icon's place without
 * drawing.
 */
package valviza.util.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon that paints nothing, to keep the space of an icon.
 */
public class EmptyIcon implements Icon
{
    private final int m_Width;
    private final int m_Height;

    public EmptyIcon(int width, int height)
    {
        m_Width = width;
        m_Height = height;
    }

    /**
     * Nothing is drawn, so the area keeps whatever its component paints behind it.
     */
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        // Nothing to paint.
    }

    public int getIconWidth()
    {
        return m_Width;
    }

    public int getIconHeight()
    {
        return m_Height;
    }
}
