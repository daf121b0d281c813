/*
 * Declares what the application's main frame must provide: an init step; its docking,
 * search-replace and status panels and its managed menu bar; and ways to show, remove or install
 * dockable components as tool windows.
 */
package valviza.commonkit.views;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

import valviza.docking.DockableComponent;
import valviza.docking.DockingPanel;
import valviza.util.gui.StatusPanel;

/**
 * Abstract class for the application main frame.
 */
public abstract class AbstractMainFrame extends JFrame {

	public abstract void init();

	public abstract DockingPanel getDockingPanel();

	public abstract ManagedMenuBar getManagedMenuBar();

	public abstract RetrieverPanel getSearchReplacePanel();
	
	public abstract void showComponent(DockableComponent component);

	public abstract void removeComponent(DockableComponent component);

	public abstract void installToolWindow(String title, JMenuItem menuItem, DockableComponent component);
	
	public abstract StatusPanel getStatusPanel();
}
