package valviza.common.swing.palette;

import java.awt.Font;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A custom JPopupMenu which uses Swing actions to create the relevant JMenuItems
 * for the actions that are found on the list of Actions that are passed in the constructor. 
 * The only concession is to make the first option a bold option
 *
 */
public class PalettePopupMenu extends JPopupMenu{
	/**
	 * Builds the PalettePopupMenu using a list of Actions
	 * @param actions The list of actions that are to be converted to JMenuItems
	 */
	public PalettePopupMenu(List<Action> actions){
		// Only the item for the first action is bold. An empty list gives a menu with no items.
		boolean first = true;
		for (Action act : actions) {
			JMenuItem item = new JMenuItem(act);
			if (first) {
				item.setFont(item.getFont().deriveFont(Font.BOLD));
				first = false;
			}
			add(item);
		}
	}

}
