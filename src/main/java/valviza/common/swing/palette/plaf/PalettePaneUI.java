/*
 * Empty abstract ComponentUI subclass, the base type for palette pane delegates.
 */
package valviza.common.swing.palette.plaf;

import javax.swing.plaf.ComponentUI;

public abstract class PalettePaneUI extends ComponentUI{

}
