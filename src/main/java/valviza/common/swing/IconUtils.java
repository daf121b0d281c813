package valviza.common.swing;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;

import valviza.util.gui.ResizableIcon;

/**
 * Utility class related to manipulation of {@link Icon}s.
 *
 */
public class IconUtils {

    /**
     * Renders the given icon for display on a window.
     *
     * @param icon The icon to render for the window.
     * @return The rendered images of various sizes which can
     * be passed to {@link java.awt.Window#setIconImages(java.util.List)}
     */
    public static List<Image> renderForWindow(ResizableIcon icon) {
        // Two sizes are supplied so the window system can pick whichever fits best, for example a
        // small one for the title bar and a larger one for task switching.
        return Arrays.<Image>asList(
                // A small and a large rendering of the same icon
                renderIconAsImage(icon, 16),
                renderIconAsImage(icon, 48)
                );

    }

    /**
     * Renders an Image of the given size.  The icon
     * will be scaled uniformly, maintaining aspect
     * ratio, to fit in the given size.  Translucent
     * regions will be maintained in the rendering.
     *
     * @param resizable The resizable icon to base the rendering on.
     * @param size The size to resize the icon to.
     * @return The rendered image.
     */
    private static Image renderIconAsImage(ResizableIcon resizable, int size) {
        // The wrapper reports exactly size by size, so each image is square even when the icon is
        // not. The icon is centred inside that square.
        Icon icon = new JCachedWrappedResizedIcon(resizable, new Dimension(size, size));
        // TYPE_INT_ARGB keeps an alpha channel, so translucent parts of the icon stay translucent
        // in the window icon.
        BufferedImage image = new BufferedImage(
                icon.getIconWidth(), icon.getIconHeight(),
                BufferedImage.TYPE_INT_ARGB
                );
        icon.paintIcon(new JPanel() /* need a component for ImageObserver */, image.getGraphics(), 0, 0);
        return image;
    }
}
