/*
 * Composes icons by painting a base icon and then each adornment at the top-left origin of one
 * ARGB image, so later adornments draw over earlier ones. buildAdornedIconUsingKeys looks each key
 * up in ImageCache, logs and skips keys with no icon or a non-positive width, then passes the rest
 * to buildAdornedIcon.
 */
package valviza.util.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import valviza.util.Debug;

/**
 * Build/Decorate basic Icons, Overlay multiple Icons
 *
 */
public class AdornedIcon {
    /**
     * Shared placeholder component, passed to paintIcon because that call requires a Component
     * argument.
     */
    private static final Component s_DummyLabel = new Label();

    public static Icon buildAdornedIconUsingKeys(Icon baseIcon, List<String> adornmentIconStrings) {
        if ((adornmentIconStrings == null) || adornmentIconStrings.isEmpty()) {
            return baseIcon;
        }
        List<Icon> adornIconList = new ArrayList<>();
        for (String iconString : adornmentIconStrings) {
            Icon adornIcon = ImageCache.getIcon(iconString);
            if ((adornIcon == null)
                   || (adornIcon.getIconWidth() <= 0)
                   || (adornIcon.getIconWidth() <= 0)) {
                Debug.log("Icon resource '" + iconString + "' not found");
            } else {
                adornIconList.add(adornIcon);
            }
        }
        return buildAdornedIcon(baseIcon, adornIconList);

    }

    /**
     * Creates an adorned Icon (Overlay) using given base Icon and the set of adornment Icons.
     * Adornment Icons are placed top-left of base Icon in given set order.
     *
     * @param baseIcon
     * @param adornIconList
     * @return Icon
     */
    public static Icon buildAdornedIcon(Icon baseIcon, List<Icon> adornIconList) {
        // An empty list returns baseIcon itself, and no image is built.
        if (adornIconList.isEmpty()) {
            return baseIcon;
        }

        // The canvas takes the largest width and the largest height among all the icons. For
        // example, a 16x16 base with a 20x8 adornment gives a 20x16 image.
        int width = baseIcon.getIconWidth();
        int height = baseIcon.getIconHeight();

        for (Icon adornIcon : adornIconList) {
            width = Math.max(width, adornIcon.getIconWidth());
            height = Math.max(height, adornIcon.getIconHeight());
        }

        BufferedImage buf = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = buf.createGraphics();
        baseIcon.paintIcon(s_DummyLabel, g, 0, 0);
        for (int n = 0; n < adornIconList.size(); n++) {
            adornIconList.get(n).paintIcon(s_DummyLabel, g, 0, 0);
        }
        return new ImageIcon(buf);
    }

}
