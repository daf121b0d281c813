package valviza.common.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

import valviza.util.gui.ResizableIcon;

/**
 * Takes an original {@link ResizableIcon} and wraps it so that can display a different size.
 *
 */
public class JCachedWrappedResizedIcon implements Icon {

    private ResizableIcon m_OriginalIcon;
    protected int m_Width;
    protected int m_Height;

    /**
     * Constructs a new icon that will scale the original icon to the
     * given dim.  This icon will only aim to be uniform in it's scale
     * but the original icon may not be uniform and consequently it
     * may appear different on different axis.
     *
     * @param icon The original icon, to be painted.
     * @param dim The dimension to uniformly scale the original icon to.
     */
    public JCachedWrappedResizedIcon(ResizableIcon icon, Dimension dim) {
        m_OriginalIcon = icon;
        m_Width = dim.width;
        m_Height = dim.height;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // This paints on a copy of the graphics, so the antialiasing hint does not leak back to
        // the caller. The copy is always disposed in the finally block.
        Graphics2D g2d = (Graphics2D) g.create();
        try {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            double imageHeight = m_OriginalIcon.getIconHeight();
            double imageWidth = m_OriginalIcon.getIconWidth();
            // If either the source or the target has a zero or negative side, nothing is painted.
            // This avoids dividing by zero.
            if (imageHeight > 0 && imageWidth > 0 && m_Width > 0 && m_Height > 0) {
                double scaleX = (double) m_Width / imageWidth;
                double scaleY = (double) m_Height / imageHeight;

                // The smaller scale is used so the icon fits on both axes, and it is centred on
                // the other axis. For example, a 32x16 icon in a 48x48 box gives scaleX 1.5 and
                // scaleY 3. It is painted 48x24 at a y offset of (48-24)/2 = 12.
                if (scaleX <= scaleY) {
                    // Truncation can produce zero for very thin icons. The minimum of one pixel
                    // keeps something visible.
                    int height = Math.max(1, (int) (imageHeight * scaleX));
                    int width = Math.max(1, (int) (imageWidth * scaleX));
                    m_OriginalIcon.paintIcon(c, g2d, x, y + (m_Height - height) / 2, width, height);
                } else {
                    int height = Math.max(1, (int) (imageHeight * scaleY));
                    int width = Math.max(1, (int) (imageWidth * scaleY));
                    m_OriginalIcon.paintIcon(c, g2d, x + (m_Width - width) / 2, y, width, height);
                }
            }
        } finally {
            g2d.dispose();
        }
    }

    @Override
    public int getIconWidth() {
        // This reports the requested box size, not the painted size, so callers lay out the full
        // box.
        return m_Width;
    }

    @Override
    public int getIconHeight() {
        return m_Height;
    }
}
