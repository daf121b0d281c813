/*
 * Creates the DockingBar for a given owning panel and edge direction.
 */
package valviza.docking;

public interface DockingBarFactory {

	public DockingBar createDockingBar( DockingPanel panel, int direction );
	
}
