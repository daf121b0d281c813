/*
 * Empty abstract ComponentUI subclass, the base type for palette item delegates.
 */
package valviza.common.swing.palette.plaf;

import javax.swing.plaf.ComponentUI;

public abstract class PaletteItemUI extends ComponentUI {

	
	
}
