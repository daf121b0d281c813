package valviza.common.swing.palette;

import java.util.EventListener;

/**
 * The <code>PaletteSelectionListener</code> provides notification when a Palette Group has been selected.
 */
public interface PaletteSelectionListener extends EventListener{

    /**
     * Method fired when a new <code>PaletteGroup</code> has been selected.
     * 
     * @param selectedGroup The newly selected PaletteGroup
     * @param previousIndex The <code>index</code> of the previously highlighted <code>PaletteGroup</code> 
     * @param newIndex The <code>index</code> of the newly highlighted <code>PaletteGroup</code>
     */
	public void paletteGroupSelectionChange(PaletteGroup selectedGroup, int previousIndex, int newIndex);

}
