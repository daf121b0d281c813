package valviza.common.swing.palette;

import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;

import valviza.util.gui.ResizableIcon;

/**
 * Represents a single item in the palette. The GUI can use this model to
 * retrieve the name,description and icon of the item. One should note that this
 * item need not be constrained to a single item. It might be one of a collection
 * of items that behave identically only differing in the transferable associated
 * to it.
 */
public interface PaletteItem {
	
	/**
	 * this method can be used to clean up the individual PaletteItem when it is
	 * removed from the palette.
	 */
	void uninstall();
	
	/**
	 * Gets the name of the item to be displayed to the user.  There
	 * is no constraint on the uniqueness of this value although in
	 * general it may make the most sense if they are unique with
	 * the context of their PaletteGroup. 
	 * 
	 * @return the name of the item
	 */
	String getName();
	
	/**
	 * Gets a description for the associated item which might for
	 * example be used to display a tooltip. This value is likely
	 * to be displayed to help the user understand what this tool
	 * enables them to do.
	 * 
	 * @return the description of the PaletteItem.
	 */
	String getDescription();
	
	/**
	 * gets the Transferable object that is associated with this
	 * PaletteItem.  The Transferable object should provide any/all
	 * data required to allow the user to interact with item.
	 * 
	 * @return the Transferable object that this item represents.
	 */
	Transferable getTransferable();
	
	/**
	 * Associates a ResizableIcon with the PaletteItem. Providing a
	 * ResizableIcon allows the icons to be scaled to the icon size in use.
	 * 
	 * @return an icon object if the PaletteItem has one to associate
	 */
	ResizableIcon getIcon();
	
	/**
	 * specifies whether this PaletteItem is visible at all in the Palette.
	 * If false the PaletteItem will not be displayed.
	 * 
	 * @return boolean true if the PaletteItem is visible.
	 */
	boolean isVisible();

	/**
	 * Called on the PaletteItem to perform an edit of the item.
	 * 
	 * @param event
	 */
	void doEdit(MouseEvent event);
	
	/**
	 * returns any Actions that are required within the context of a 
	 * PaletteItems behaviour. For example it is possible to return any
	 * specific actions that could be performed on the item. This may at
	 * times be added to a menu. Calling this method should not perform any
	 * actions only return them. The calling class is responsible for storing,
	 * grouping and managing them appropriately.
	 * 
	 * @return Action that can be performed on this PaletteItem.
	 */
	List<Action> getContextActions();

	/**
	 * PaletteItemListeners, that will monitor changes in the PaletteItem 
	 * 
	 * @param listener
	 */
	void addPaletteItemListener(PaletteItemListener listener);
	
	/**
	 * PaletteItemListeners, that will no longer monitor changes in the PaletteItem 
	 * 
	 * @param listener
	 */
	void removePaletteItemListener(PaletteItemListener listener);
}
