/*
 * Gives ResizableIcon implementations a Rectangle overload of paintIcon that unpacks the
 * rectangle's position and size into the coordinate-based paintIcon.
 */
package valviza.util.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Simple useful base-class for ResizableIcons
 *
 */
public abstract class AbstractResizableIcon implements ResizableIcon
{
    @Override
    public void paintIcon(Component c, Graphics g, Rectangle r)
    {
        paintIcon(c, g, r.x, r.y, r.width, r.height);
    }
}
