package valviza.common.swing.palette;

import java.util.EventObject;

public abstract class PaletteItemEvent extends EventObject {

	public PaletteItemEvent(PaletteItem src) {
		super(src);
	}

	
	/**
	 * type safe way to get the source of the event. This method will throw an 
	 * exception if the source of the event is not a PaletteItem.
	 * @see java.util.EventObject#getSource()
	 */
	public PaletteItem getPaletteItem() {
		// Throws ClassCastException if the source is not a PaletteItem; a null source returns
		// null.
		return PaletteItem.class.cast(this.getSource());
	}
}
