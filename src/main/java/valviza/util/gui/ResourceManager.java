package valviza.util.gui;

import java.awt.MediaTracker;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Manager for reading the resources.
 */
public class ResourceManager {

    /**
     * Tried in this order. The first file found that loads wins, so an .svg that cannot be decoded
     * falls through to a .png with the same key.
     */
    private static final String[] IMAGE_SUFFIXES = {".svg", ".png", ".gif", ".jpeg", ".jpg"};

    private static final String TEXT = "text";
    private static final String TOOLTIP = "tooltip";

    /**
     * Sets the icon, the text and the tooltip of an AbstractButton from the
     * resources for the key. Anything that is not found is left unchanged.
     * @param control AbstractButton to be initialized
     * @param key String of the equivalent key.
     */
    public static void initControl(AbstractButton control, String key) {
        Icon icon = getIconResource(key);
        if (icon != null) {
            control.setIcon(icon);
        }

        try {
            // The bundle uses the same key as the icon. A missing bundle leaves text and tooltip
            // as they are.
            ResourceBundle resources = ResourceBundle.getBundle(key);

            try {
                // Text and tooltip are looked up separately, so one missing entry does not block
                // the other.
                control.setText(resources.getString(TEXT));
            } catch (MissingResourceException exc) {
                // nothing we can really do - so don't bother doing anything
            }

            try {
                control.setToolTipText(resources.getString(TOOLTIP));
            } catch (MissingResourceException exc) {
                // nothing we can really do - so don't bother doing anything
            }
        } catch (MissingResourceException exc) {
            // nothing we can really do - so don't bother doing anything
        }
    }

    /**
     * Method returns image icon of a specific key to indicate which key to
     * search for the image.
     * @param key String key indicating which icon to find
     * @return Icon of the corresponding key, or null if none is found
     */
    public static Icon getIconResource(String key) {
        for (String suffix : IMAGE_SUFFIXES) {
            // Key "a.b.c" becomes "/a/b/c.svg", then "/a/b/c.png" and so on. The leading slash
            // makes the path start at the classpath root.
            String iconKey = "/" + key.replace('.', '/') + suffix;
            URL iconURL = ResourceManager.class.getResource(iconKey);
            if (iconURL != null) {
                ImageIcon icon = new ImageIcon(iconURL);
                if (icon.getImageLoadStatus() == MediaTracker.COMPLETE) {
                    return icon;
                }
            }
        }
        return null;
    }
}
