/*
 * Pins are comparable and report a render style and mouse-driven tool-tip text.
 */
package valviza.flowsheeting;

import java.awt.event.MouseEvent;

public interface FsPin extends Comparable<FsPin>
{
	enum RENDER_STYLE
	{
		FILLED,
		WHITEFILL
	}

   	RENDER_STYLE getRenderStyle();
    CharSequence getToolTipText(MouseEvent event);
}
