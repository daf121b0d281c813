/*
 * Static factory for demo buttons that each push one fixed setting, either a display style or an
 * icon size, into a shared DisplayOptions object. Each button's label comes from a private lookup
 * that maps the enum constant to text. The lookup throws IllegalArgumentException for any constant
 * it has no label for, so a demo that loops over all constants fails during construction if one
 * lacks a label.
 */
package valviza.common.swing.palette.test;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import valviza.common.swing.palette.DisplayOptions;
import valviza.common.swing.palette.StandardIconSizes;
import valviza.common.swing.palette.Style;

public class PaletteDemoUtils {

    private PaletteDemoUtils() {
    }
    
    
    public static JButton createDisplayButton(final DisplayOptions displayOptions,
                                              final Style style) {
        JButton createdButton = new JButton();
        // The chosen style is captured when the button is built, so clicking reapplies that same
        // style rather than cycling through styles.
        createdButton.setAction(new AbstractAction(getActionStringForDisplayType(style)) {

            @Override
            public void actionPerformed(ActionEvent e) {
                displayOptions.setStyle(style);
            }
        });
        return createdButton;
    }

    private static String getActionStringForDisplayType(final Style style) {
        // A null style makes this switch throw NullPointerException before any case is tried.
        switch (style) {
            case ICON_ONLY: return "Display - Icon Only";
            case MIXED: return "Display - Mixed";
            case TEXT_ONLY: return "Display -Text Only";
            default: throw new IllegalArgumentException("Unknown Display Type.");
        }
    }

    
    public static JButton createIconSizeButton(final DisplayOptions displayOptions,
                                               final StandardIconSizes iconSize) {
        JButton createdButton = new JButton();
        createdButton.setAction(new AbstractAction(getActionStringForIconSize(iconSize)) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Only the numeric size carried by the enum constant is passed on, not the
                // constant itself.
                displayOptions.setIconSize(iconSize.size);
            }
        });
        return createdButton;
    }

    private static String getActionStringForIconSize(final StandardIconSizes iconSize) {
        // Checks the three constants in turn. A null iconSize throws NullPointerException at the
        // first equals call.
        if (iconSize.equals(StandardIconSizes.SMALL)) {
            return "Icon - Small";
        } else if (iconSize.equals(StandardIconSizes.MEDIUM)) {
            return "Icon - Medium";
        } else if (iconSize.equals(StandardIconSizes.LARGE)) {
            return "Icon - Large";
        } else {
            throw new IllegalArgumentException("Unknown Icon Size.");
        }

    }
}
