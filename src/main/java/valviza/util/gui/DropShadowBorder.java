/*
 * Paints a Swing border made of a solid outline of thickness m_Size in the line colour, with a
 * shadow band along the right and bottom edges in the shadow colour. The shorter constructors
 * default to size 1, a black line and a gray shadow.
 */
package valviza.util.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class DropShadowBorder extends AbstractBorder {

    private static final int DEFAULT_SIZE = 1;

    private int m_Size;
    private Color m_LineColour;
    private Color m_ShadowColour;

    public DropShadowBorder () {
        this (DEFAULT_SIZE);
    }

    public DropShadowBorder (int size) {
        this (size, Color.BLACK, Color.GRAY);
    }

    public DropShadowBorder (int size, Color lineColour, Color shadowColour) {
        m_Size = size;
        m_LineColour = lineColour;
        m_ShadowColour = shadowColour;
    }

    public Color getLineColour () {
        return m_LineColour;
    }

    public Color getShadowColour () {
        return m_ShadowColour;
    }

    @Override
    public Insets getBorderInsets (Component c) {
        // Reserves four times the size on the bottom and right but only once on the top and left,
        // so content sits clear of the shadow band; size 2 gives insets (2, 2, 8, 8).
        return new Insets (m_Size, m_Size, m_Size * 4, m_Size * 4);
    }

    @Override
    public void paintBorder (Component c, Graphics g, int x, int y, int width, int height) {
        // Draws on a copy of the graphics context, disposed in the finally block, so the colour
        // changes here never reach the caller's Graphics.
        Graphics2D g2d = (Graphics2D) g.create ();
        try {
            // Set really wanted width and height
            width -= (m_Size * 2);
            // With size 1 and a 20x10 area, width and height become 18 and 8. The right shadow
            // fills a 2x9 strip at x+18 from y+1, and the bottom shadow a 19x2 strip at y+8. The
            // outline is drawn afterwards, so where it overlaps the shadow it shows the line
            // colour.
            height -= (m_Size * 2);
            // Bottom and right shadows
            g2d.setColor (m_ShadowColour);
            // Right shadow
            g2d.fillRect (x + width, y + m_Size, m_Size * 2, height + m_Size);
            // Bottom shadow
            g2d.fillRect (x + m_Size, y + height, width + m_Size, m_Size * 2);
            // Draw main rectangle
            g2d.setColor (m_LineColour);
            // Top
            g2d.fillRect (x, y, width, m_Size);
            // Left
            g2d.fillRect (x, y, m_Size, height);
            // Right
            g2d.fillRect (x + width, y, m_Size, height);
            // Bottom
            g2d.fillRect (x, y + height, width + m_Size, m_Size);
        } finally {
            g2d.dispose ();
        }
    }
}
