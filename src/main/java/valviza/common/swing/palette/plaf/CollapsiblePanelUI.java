package valviza.common.swing.palette.plaf;

import javax.swing.plaf.ComponentUI;

/**
 * Pluggable look and feel (PLAF) UI delegate for a <code>JCollapsiblePanel</code>.
 * @see valviza.common.swing.palette.JCollapsiblePanel
 * 
 */
public  abstract class CollapsiblePanelUI  extends ComponentUI{

}
