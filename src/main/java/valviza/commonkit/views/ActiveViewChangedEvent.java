/*
 * Event from GrainViewManager that carries the old and new active view info when the active view
 * changes; both are set in the constructor and read through the getters.
 */
package valviza.commonkit.views;

import java.util.EventObject;

public class ActiveViewChangedEvent extends EventObject {

	private GrainViewManager.ViewChangeInfo m_NewView;
	private GrainViewManager.ViewChangeInfo m_OldView;

	public ActiveViewChangedEvent(Object source, GrainViewManager.ViewChangeInfo oldView, GrainViewManager.ViewChangeInfo newView) {
		super(source);
		m_OldView = oldView;
		m_NewView = newView;
	}
	
	public GrainViewManager.ViewChangeInfo getOldActiveView() {
		return m_OldView;
	}
	
	public GrainViewManager.ViewChangeInfo getNewActiveView() {
		return m_NewView;
	}
}
