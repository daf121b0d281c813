package valviza.common.swing.palette;

import java.util.EventListener;

/**
 * One callback per property of a PaletteItem. Each event carries the old and new value, and
 * implementers must supply all four.
 */
public interface PaletteItemListener extends EventListener {
	
	/**
	 * Notifies PaletteItemListeners that the name of an item has changed.
	 * 
	 * @param evt
	 */
	void paletteItemNameChange(PaletteItemNameEvent evt);
	
	
	/**
	 * Notifies PaletteItemListeners that the description of an item has changed.
	 * 
	 * @param evt
	 */
	void paletteItemDescriptionChange(PaletteItemDescriptionEvent evt);
	
	
	/**
	 * Notifies PaletteItemListeners that the visibility of an item has changed.
	 * 
	 * @param evt
	 */
	void paletteItemVisibilityChange(PaletteItemVisibilityEvent evt);
	
	
	/**
	 * Notifies PaletteItemListeners that the icon of an item has changed.
	 * 
	 * @param evt
	 */
	void paletteItemIconChange(PaletteItemIconEvent evt);
}
