package valviza.util.gui;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Utility class for dealing with GUI Menus.
 */
public class MenuUtils {

	private MenuUtils() {
		// no instances of this class are possible.
	}

	/**
	 * Appends the items in the second popup menu to the end of the first.
	 * <p>
	 *       Menu items in the second menu component are appended to the end
	 *       of the first, using the same order in which they are placed in
	 *       the second menu. Menu items from the second menu are not cloned.
	 * <p>
	 *       A separator may optionally be placed between the items.
	 * 
	 * @param first The menu component to be added to.
	 * @param second The menu component to be appended to the first.
	 * @param separatorBetween Whether a separator should be added before the appended items.
	 * @return The supplied 'first' menu component. For convenience of method chaining.
	 */
	public static JPopupMenu appendTo(
		JPopupMenu first, JPopupMenu second, boolean separatorBetween) {

		// The separator is added even when the second menu is empty.
		if (separatorBetween) {
			first.addSeparator();
		}

		// getComponents returns an array, so the loop is unaffected as items move. Adding a
		// component to the first menu removes it from the second. Separators are not moved; a new
		// one is added to the first menu.
		for (Component element : second.getComponents()) {
			if (element instanceof JMenuItem) {
				first.add((JMenuItem) element);
			} else if (element instanceof JSeparator) {
				first.addSeparator();
			} else {
				first.add(element);
			}
		}

		return first;
	}
}
