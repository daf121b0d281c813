/*
 * Wraps another DesktopManager and forwards each call to it, changing only how dragging is
 * handled; DockingDesktop.setDesktopManager places every manager it is given inside one of these.
 * While a DockableFrame is dragged, its title bar's bounds at the new position are tested against
 * the docking bars. If a bar is touched and the panel accepts the frame, the drag is ended so the
 * frame docks instead of moving. After any drag ends, the panel is revalidated and floating frames
 * are pulled back onto the desktop.
 */
package valviza.docking;

import java.awt.Rectangle;

import javax.swing.DesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;

import valviza.util.Debug;

class DockingDesktopManager implements DesktopManager {
	//~ Instance Fields --------------------------------------------------------------------
	
	private DockingDesktop 									m_Desktop;
	private DesktopManager 									m_Delegate;
	
	//~ Constructors -----------------------------------------------------------------------
	
	public DockingDesktopManager(DockingDesktop desktop, DesktopManager delegate) {
		m_Desktop = desktop;
		m_Delegate = delegate;
	}
	
	//~ Methods ----------------------------------------------------------------------------
	
	// DesktopManager interface
	public void openFrame(JInternalFrame f) {
		m_Delegate.openFrame(f);
	}
	
	public void closeFrame(JInternalFrame f) {
		m_Delegate.closeFrame(f);
	}
	
	public void maximizeFrame(JInternalFrame f) {
		m_Delegate.maximizeFrame(f);
	}
	
	public void minimizeFrame(JInternalFrame f) {
		m_Delegate.minimizeFrame(f);
	}
	
	public void iconifyFrame(JInternalFrame f) {
		m_Delegate.iconifyFrame(f);
	}
	
	public void deiconifyFrame(JInternalFrame f) {
		m_Delegate.deiconifyFrame(f);
	}
	
	public void activateFrame(JInternalFrame f) {
		m_Delegate.activateFrame(f);
	}
	
	public void deactivateFrame(JInternalFrame f) {
		m_Delegate.deactivateFrame(f);
	}
	
	public void beginDraggingFrame(JComponent f) {
		m_Delegate.beginDraggingFrame(f);
	}
	
	public void dragFrame(JComponent f, int x, int y) {
		try {
			if (f instanceof DockableFrame) {
				DockableFrame frame = (DockableFrame)f;
				Rectangle bounds = frame.getTitleBar().getBounds();
				bounds.x = x;			// Actual component bounds get updated later
				bounds.y = y;
				
				// A result of 0 means the title bar touches no bar; the rectangle is in desktop
				// coordinates and DockingDesktop converts it for the panel.
				int direction = m_Desktop.getDockingDirection(bounds);
				// Docking is tried only when a bar is touched. It fails when the bar is missing or
				// full or the dockable may not dock there, and in those cases the frame keeps
				// moving as usual.
				if (direction == 0 || !m_Desktop.dock(frame, direction, x, y)) {
					m_Delegate.dragFrame(frame, x, y);
				} else {
					m_Delegate.endDraggingFrame(frame);			// Stop dragging, will dock
				}
			} else {
				m_Delegate.dragFrame(f, x, y);
			}
		} catch (NullPointerException ex) {
			// Swing bug when dragging frame after it's been resized
			Debug.log("'floating frame' resize bug occurred. Move the window and it should come right.", 3);
		}
	}
	
	public void endDraggingFrame(JComponent f) {
		m_Delegate.endDraggingFrame(f);
		
		// Validation comes first because adjustFloatingWindows does nothing unless the desktop is
		// valid and showing.
		m_Desktop.getPanel().validate();
		m_Desktop.adjustFloatingWindows();
	}
	
	public void beginResizingFrame(JComponent f, int direction) {
		m_Delegate.beginResizingFrame(f, direction);
	}
	
	public void resizeFrame(JComponent f, int x, int y, int width, int height) {
		m_Delegate.resizeFrame(f, x, y, width, height);
	}
	
	public void endResizingFrame(JComponent f) {
		m_Delegate.endResizingFrame(f);
	}
	
	public void setBoundsForFrame(JComponent f, int x, int y, int width, int height) {
		m_Delegate.setBoundsForFrame(f, x, y, width, height);
	}

}
