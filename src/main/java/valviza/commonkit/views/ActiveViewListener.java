/*
 * Receives an ActiveViewChangedEvent whenever the active view changes.
 */
package valviza.commonkit.views;

import java.util.EventListener;

public interface ActiveViewListener extends EventListener {

	public void activeViewChanged(ActiveViewChangedEvent evt);
}
