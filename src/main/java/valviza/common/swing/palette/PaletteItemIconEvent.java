package valviza.common.swing.palette;

import valviza.util.gui.CachedIcon;

/**
 * {@link PaletteItemEvent} event handles changes in the icon associated with a
 * {@link PaletteItem}.
 */
public class PaletteItemIconEvent extends AbstractPaletteItemEvent {

	/**
	 * Icons are kept as given. Either may be null, and nothing checks that they differ.
	 */
	private final CachedIcon m_OldIcon;
	private final CachedIcon m_NewIcon;
	
	public PaletteItemIconEvent(PaletteItem src, CachedIcon oldIcon, CachedIcon newIcon) {
		super(src);
		this.m_OldIcon = oldIcon;
		this.m_NewIcon = newIcon;
	}

	/**
	 * @return the oldIcon
	 */
	public CachedIcon getOldIcon() {
		return this.m_OldIcon;
	}

	/**
	 * @return the newIcon
	 */
	public CachedIcon getNewIcon() {
		return this.m_NewIcon;
	}

}
