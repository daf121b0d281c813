package valviza.common.swing.palette;

/**
 * Implementers must also handle every callback of PaletteSelectionListener, which this interface
 * extends.
 */
public interface PaletteGroupListener extends PaletteSelectionListener {
	
	/**
	 * notifies all PaletteGroupListeners of when a group is expanded OR
	 * collapsed.
	 * 
	 * @param t - the PaletteGroup that changed
	 * @param oldValue - the previous expansion state
	 * @param newValue - the new expansion state
	 */
	void paletteGroupExpansionChange(PaletteGroup t, boolean oldValue, boolean newValue);
	
	/**
	 * notifies all PaletteGroupListeners of a change in the visibility.
	 * 
	 * @param t - the PaletteGroup that changed.
	 * @param oldValue - true if the PaletteGroup was previously visible
	 * @param newValue - true if the PaletteGroup is now visible
	 */
	void paletteGroupVisibilityChange(PaletteGroup t, boolean oldValue, boolean newValue);
}
