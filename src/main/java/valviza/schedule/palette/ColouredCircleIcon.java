package valviza.schedule.palette;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import valviza.util.gui.AbstractResizableIcon;

//==============================================================
/**
 * A palette icon that renders as a coloured circle.
 * 
 */
public class ColouredCircleIcon extends AbstractResizableIcon {
    private static final int SIZE = 16;

    private final Color m_Colour;
    private final float m_Size;

    /**
     * Constructs a circle whose bounds fill the icon.
     * 
     * @param colour the fill-colour for the icon.
     * @see #ColouredCircleIcon(java.awt.Color, float)
     */
    //--------------------------------------------------------------
    public ColouredCircleIcon (Color colour) {
        this(colour, 1f);
    }

    /**
     * Create an icon circle with the identified colour and size.
     * 
     * @param colour the fill-colour for the icon.
     * @param size the relative size of the circle. A value of 1
     *        creates a circle that fills the icon border. Note
     *        that size values must be <code>&gt; 0</code> and
     *        <code>&le; 1</code>.
     * @throws IllegalArgumentException if size is outside the
     *         allowed range.
     */
    //--------------------------------------------------------------
    public ColouredCircleIcon (Color colour, float size) {
        super();
        // Size 0 would give an empty oval, and above 1 the offsets would go negative and draw
        // outside the bounds.
        if (size <= 0 || size > 1) {
            throw new IllegalArgumentException("required: 0 < size <= 1");
        }
        m_Colour = colour;
        m_Size = size;
    }

    //--------------------------------------------------------------
    @Override
    public void paintIcon (Component component, Graphics g, int x, int y, int w, int h) {
        // Works on a copy of the graphics so the colour set here does not leak to the caller. The
        // copy is disposed at the end.
        Graphics2D g2 = (Graphics2D)g.create();
        g2.setColor(m_Colour);
        // Worked example: w = 16 and size 0.5 give xoff = 8, x0 = x + 4 and diameter 8. With w =
        // 15, xoff = (int) 7.5 = 7, x0 = x + 3 and diameter 8.
        int xoff = (int)(w * (1 - m_Size));
        int yoff = (int)(h * (1 - m_Size));
        int x0 = x + xoff / 2;
        int y0 = y + yoff / 2;
        g2.fillOval(x0, y0, w - xoff, h - yoff);
        // The black outline is drawn over the fill with the same bounds.
        g2.setColor(Color.BLACK);
        g2.drawOval(x0, y0, w - xoff, h - yoff);
        g2.dispose();
    }

    //--------------------------------------------------------------
    @Override
    public int getIconHeight () {
        // Always 16, whatever the relative size; the circle shrinks inside the fixed icon.
        return SIZE;
    }

    //--------------------------------------------------------------
    @Override
    public int getIconWidth () {
        return SIZE;
    }

    //--------------------------------------------------------------
    public void paintIcon (Component c, Graphics g, int x, int y) {
        // Paints at the fixed 16 x 16 icon size.
        paintIcon(c, g, x, y, SIZE, SIZE);
    }
}
