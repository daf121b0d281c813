package valviza.common.swing.palette;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * A convenience class containing some static methods for managing PopupMenus
 */
public class MenuHelper {

	private MenuHelper() { }
	
	/**
	 * merges two supplied JPopupMenu objects into a single JPopupMenu
	 * @param first pop up menu to be added first 
	 * @param second pop up menu to be added after the first
	 * @return a new merged popup menu.
	 */
	public static JPopupMenu merge(JPopupMenu first, JPopupMenu second){
		
		final JPopupMenu result = new JPopupMenu();
		
		MenuHelper.copyComponents(first, result);
		
		// The separator is added only when the first menu gave items; an empty second menu still
		// leaves it at the end.
		if (result.getComponentCount() > 0) {
			result.addSeparator();
		}
				
		MenuHelper.copyComponents(second, result);
		
		return result;
		
	}
	
	/**
	 * adds the components from one popupMenu into another
	 * @param from PopupMenu with the components, may be null
	 * @param to the PopupMenu to which the components need to be added
	 */
	private static void copyComponents(JPopupMenu from, JPopupMenu to){
		
		if (from == null) {
			return;
		}
		
		// Adding a component to another container takes it from its old parent, so the source menu
		// is emptied. getComponents returns a copied array, so the loop is unaffected.
		for (final Component component : from.getComponents()) {
			to.add(component);
		}
		
	}
	
	
}
