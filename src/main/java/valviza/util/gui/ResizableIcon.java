package valviza.util.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

/**
 * A resizable Icon interface allowing icons to be resized.
 */
public interface ResizableIcon extends Icon {
    /**
     * Paint the icon scaled to fit the bounds indicated by the rectangle.
     * @param c The component that the icon belongs to
     * @param g The graphics to draw the on
     * @param bounds Rectangle containing the bounds to draw the icon
     */
    void paintIcon(Component c, Graphics g, Rectangle bounds);

    /**
     * Paint the icon scaled to fit the bounds.
     * @param c The component that the icon belongs to
     * @param g The graphics to draw the on
     * @param x The x position of the left edge of the icon
     * @param y The y position of the top edge of the icon
     * @param width The width of the icon
     * @param height The height of the icon
     */
    void paintIcon(Component c, Graphics g, int x, int y, int width, int height);
}
