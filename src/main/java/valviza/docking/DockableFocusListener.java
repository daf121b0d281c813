package valviza.docking;

/**
 *  Listener types that want to be notified when an event occurs involving the focusing
 *  of a DockableComponent (e.g. it becomes the active/focussed DockableComponent gets
 *  the window focus).  Listeners are notified of the activity by calling <code>focused</code>.
 */
public interface DockableFocusListener {

	/**
	 *  Notifies listeners that a DockableComponent has been focused. 
	 *  
	 *  @param comp is the component that has been focused.
	 */
	void focused( DockableComponent comp );
	
}
