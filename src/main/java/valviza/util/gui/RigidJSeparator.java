package valviza.util.gui;

import java.awt.Dimension;

import javax.swing.JSeparator;

/**
 * Separator that does not adjust to surrounding components.
 * Note that the maximum size is set at 32767 which is large but not that
 * large.
 *
 */
public class RigidJSeparator extends JSeparator {

    /**
     * Creates a horizontal separator.
     */
    public RigidJSeparator() {
        super();
    }

    /**
     * Creates a separator with the specified orientation.
     * @param orientation Orientation of the separator
     */
    public RigidJSeparator(int orientation) {
        super(orientation);
    }

    @Override
    public Dimension getMaximumSize() {
        // The thin side keeps its preferred size, so layouts never stretch the separator across.
        // Along its length it can grow to Short.MAX_VALUE (32767).
        Dimension dimension = super.getPreferredSize();
        if (getOrientation() == VERTICAL) {
            return new Dimension(dimension.width, Short.MAX_VALUE);
        } else {
            return new Dimension(Short.MAX_VALUE, dimension.height);
        }
    }
}
