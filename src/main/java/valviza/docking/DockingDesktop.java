package valviza.docking;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.DefaultDesktopManager;
import javax.swing.DesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Every desktop manager installed here is wrapped in a DockingDesktopManager, so dragging a frame
 * can dock it.
 */
public class DockingDesktop extends JDesktopPane implements SwingConstants {

	//~ Static Fields/Initializers ---------------------------------------------------------
	
	private static final int 								MIN_SHOW = 3;				// Minimum number of pixels to show in the desktop area
	
	//~ Instance Fields --------------------------------------------------------------------
	
	private DockingPanel 									m_Dock;
	private boolean 										m_SettingDesktopManager = false;
	
	//~ Constructors -----------------------------------------------------------------------
	
	public DockingDesktop(DockingPanel dock) {
		m_Dock = dock;
		setDesktopManager(new DefaultDesktopManager());
	}
	
	//~ Methods ----------------------------------------------------------------------------
	
	public void setDesktopManager(DesktopManager manager) {
		// Calls made while the wrapper is being installed pass straight through, so a wrapper is
		// never wrapped again. The finally block clears the flag even if installation throws.
		if (m_SettingDesktopManager) {
			super.setDesktopManager(manager);
		} else {
			m_SettingDesktopManager = true;
			try {
				super.setDesktopManager(new DockingDesktopManager(this, manager));
			} finally {
				m_SettingDesktopManager = false;
			}
		}
	}
	
	public boolean dock(DockableFrame frame, int direction, int x, int y) {
		// The drop point arrives in desktop coordinates; the panel expects its own.
		Point p = SwingUtilities.convertPoint(this, x, y, m_Dock);
		return m_Dock.dock(frame.getDockable(), direction, p.x, p.y);
	}
	
	/**
	 * Returns the direction of the docking bar that <code>bounds</code> would touch.
	 * 
	 * @param bounds Bounds of the component - in this desktop's coordinate system
	 * @return Desired docking direction
	 */
	public int getDockingDirection(Rectangle bounds) {
		// Convert bounds into DockingPanel coordinate system
		bounds = SwingUtilities.convertRectangle(this, bounds, m_Dock);
		
		return m_Dock.getDockingDirection(bounds, false);
	}
	
	public DockingPanel getPanel() {
		return m_Dock;
	}
	
	public void adjustFloatingWindows() {
		Insets insets = getInsets();
		
		// Make sure that at least <b>MIN_SHOW</b> pixels of each internal frame is visible
		if (!isValid() || !isShowing()) {
			return;
		}
		
		JInternalFrame[] frames = getAllFrames();
		for (int index = 0; index != frames.length; index++) {
			Insets frameInsets = frames[index].getInsets();
			int inH = frameInsets.left + frameInsets.right;
			int inV = frameInsets.top + frameInsets.bottom;
			Point p = frames[index].getLocation();
			Dimension size = frames[index].getSize();
			
			if (frames[index] instanceof DockableFrame) {
				DockableFrame frame = (DockableFrame)frames[index];
				DockableComponent dockable = frame.getDockable();
				// For dockable frames only the title bar size is used for both snapping and the
				// on-screen limits below.
				size = frame.getTitleBar().getSize();
				
				if (dockable.isAllowed(DockableComponent.STATE_DOCKED)) {

					// Snap to the relevant edge if it will fit
					if (m_Dock.canDock(dockable.getComponent(), EAST) && p.x > getWidth()- size.width - insets.right) {
						p.x = getWidth() - size.width - insets.right;
					}
					if (m_Dock.canDock(dockable.getComponent(), WEST) && p.x < insets.left) {
						p.x = insets.left;
					}
					if (m_Dock.canDock(dockable.getComponent(), SOUTH) && p.y > getHeight() - size.height - insets.bottom) {
						p.y = getHeight() - size.height - insets.bottom;
					}
					if (m_Dock.canDock(dockable.getComponent(), NORTH) && p.y < insets.top) {
						p.y = insets.top;
					}
				}
			}
			
			// Keep at least MIN_SHOW pixels on-screen
			if (p.x < insets.left + inH + MIN_SHOW - size.width) {
				p.x = insets.left + inH + MIN_SHOW - size.width;
			} else if (p.x > getWidth() - insets.right - inH - MIN_SHOW) {
				p.x = getWidth() - insets.right - inH - MIN_SHOW;
			}
			
			// On-screen vertically, at least
			if (p.y < insets.top) {
				p.y = insets.top;
			} else if (p.y > getHeight() - insets.bottom - inV - MIN_SHOW) {
				p.y = getHeight() - insets.bottom - inV - MIN_SHOW;
			}
			
			// This avoids setLocation from making unnecessary calls to super.setLocation()
			if (frames[index].getX() != p.x || frames[index].getY() != p.y) {
				frames[index].setLocation(p.x, p.y);
			}
		}
		
	}

}
