package valviza.common.swing.palette.plaf;

import java.awt.Point;

import javax.swing.plaf.ComponentUI;

/**
 * UI delegate for a palette group; subclasses add hit testing from a point to an item index.
 */
public abstract class PaletteGroupUI extends ComponentUI {
	
	/**
     * Given a point in a component's coordinates, return the buttonIndex
     * corresponding to the button that contains it. -1 is returned if the
     * point is out of bounds.
     */
    public abstract int getItemIndexAt(Point p);
}
