/*
 * Runs the multiple-window mode of MultiModeDesktop, where each floating DockableComponent lives
 * in its own JInternalFrame on the desktop panel. install adds cascade, tile and close-all actions
 * after a separator in the shared window menu, then floats any component not yet installed.
 * uninstall de-iconifies the frames and cuts the menu back to its first separator. The activate,
 * deactivate, focus and property-change callbacks all end in updateMenus, which rebuilds a
 * numbered list of floating windows after a second separator. The window actions read the
 * desktop's managed list, which MultiModeDesktop keeps with the most recently activated or focused
 * component first.
 */
package valviza.docking;

import com.google.common.collect.UnmodifiableListIterator;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.PSEResource;
import valviza.util.gui.ImageCache;
import valviza.util.gui.PSESwingUtilities;

class MDIDesktopManager extends MultiModeDesktop.MMDesktopManager implements PropertyChangeListener {

	// labels of the window menu actions
	public static final String CLOSE_ALL_LABEL = "Close all";
	public static final String CASCADE_LABEL = "Cascade";
	public static final String TILE_HORIZONTAL_LABEL = "Tile horizontally";
	public static final String TILE_VERTICAL_LABEL = "Tile vertically";
	
	private JMenu m_Menu;
	/**
	 * The four window actions are created once per manager and reused by every install;
	 * updateMenus enables them only while at least one component is managed.
	 */
	private Action m_CascadeAction = new WindowCascadeAction();
	private Action m_TileHAction = new WindowTileAction(true); // horizontal 
	private Action m_TileVAction = new WindowTileAction(false); // vertical 
	private Action m_CloseAllAction = new CloseAllWindowsAction();
	
	/* package */ MDIDesktopManager(MultiModeDesktop desktop,
									JMenu menu) {
		super(desktop);
		m_Menu = menu;
	}
	
	public void install(PSEResource resource) {
		
		// Ends up holding the last invalid component visited by the backwards walk, which is the
		// earliest such component in the managed list.
		DockableComponent top = null;

		// first the cascade, tile, etc. menu items
		m_Menu.addSeparator();

		JMenuItem item =  m_Menu.add(m_CascadeAction);
		item.setMnemonic('a');
		item.setIcon(ImageCache.getIcon("windowCascadeIcon"));
		
		item =  m_Menu.add(m_TileHAction);
		item.setMnemonic('h');
		item.setIcon(ImageCache.getIcon("windowTileHorizontalIcon"));

		item =  m_Menu.add(m_TileVAction);
		item.setMnemonic('v');
		item.setIcon(ImageCache.getIcon("windowTileVerticalIcon"));

		item =  m_Menu.add(m_CloseAllAction);
		item.setMnemonic('C');
		item.setIcon(ImageCache.getIcon("closeAllWindowsIcon"));
		
		// now we have to install the components after the separator
		// and also bring up any that were closed:
		int count = m_Desktop.getManagedComponents().size();

		// Starting the iterator at size places it past the last element, so previous() walks from
		// last to first; with list [A, B, C], C, then B, then A is moved to front, leaving A on
		// top.
		UnmodifiableListIterator iterator = m_Desktop.getManagedComponents().listIterator(count);

		// have to go backwards so the first ends up in front
		while (iterator.hasPrevious()) {
			
			DockableComponent c = (DockableComponent) iterator.previous();
			
			if (c.getState() == DockableComponent.STATE_INVALID) {
				// Only components in STATE_INVALID are given a floating frame here; components
				// that already have a state are left as they are.
				c.install(DockableComponent.STATE_FLOATING, m_Desktop.getPanel()); 
				m_Desktop.moveToFront(c.getContainer());
				top = c;
			}
		}

		// make sure the first is on top and has focus:
		if (top != null) {
			// A vetoed selection is only logged, so the frame may stay on top without being
			// selected.
			JInternalFrame frame = (JInternalFrame) top.getContainer();
			try {
				frame.setSelected(true);
			}
			catch (PropertyVetoException exc) {
				Debug.caught(exc);
			}
		}
		
		updateMenus();
	}
	
	public void uninstall() {
		// The managed order is copied before de-iconifying and written back afterwards, so the
		// desktop keeps the order it had when uninstall started.
		LinkedList<DockableComponent> list = new LinkedList<>(m_Desktop.getManagedComponents());
		
		JInternalFrame[] frames = m_Desktop.getAllFrames();
		
		for (int index = 0; index != frames.length; index++) {
			if (frames[index].isIcon()) {
				try {
					frames[index].setIcon(false);
				}
				catch (PropertyVetoException exc) {
					Debug.caught(exc);
				}
			}
		}
		m_Desktop.setManagedComponents(list);

		// Everything from the first separator to the end is removed, which covers both the window
		// actions and the numbered window list that install and updateMenus added.
		int from = PSESwingUtilities.getFirstSeparator(m_Menu);

		ErrorService.errorIfFalse(from != -1);
		
		while (from < m_Menu.getItemCount()) {
			m_Menu.remove(from);
		}
	}
	
	public void activate(DockableComponent comp) {
		// An invalid component is first added to the panel; it falls through to the floating
		// branch only if that leaves it floating, while components in any other state just get the
		// listener.
		switch (comp.getState()) {
		case DockableComponent.STATE_INVALID:
			m_Desktop.getPanel().addDockable(comp);
			if (comp.getState() != DockableComponent.STATE_FLOATING) {
				break;
			}

			// fall through when successful!
			
		case DockableComponent.STATE_FLOATING:
			JInternalFrame frame = (JInternalFrame) comp.getContainer();

			if (frame.isIcon()) {
				try {
					frame.setIcon(false);
				}
				catch (PropertyVetoException exc) {
					Debug.caught(exc);
				}
			}
			
			m_Desktop.moveToFront(frame);
			
			try {
				frame.setSelected(true);
			}
			catch (PropertyVetoException exc) {
				Debug.caught(exc);
			}
			updateMenus();
			
			break;
			
		default:
			// do nothing
		}
		
		// Registers for all of comp's properties; propertyChange rebuilds the menu only for
		// componentName and dockableState events.
		comp.addPropertyChangeListener(this);

		// Reports an error when the component's panel is not the desktop's panel.
		ErrorService.errorIfFalse(comp.getPanel() == m_Desktop.getPanel());
	}
		
	public void deactivate(DockableComponent comp) {
		
		comp.removePropertyChangeListener("componentName", this);
		
		updateMenus();
		
	}
	
	public void focused(DockableComponent c) {
		
		updateMenus();

	}
	
	// properties
	
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("componentName")) {
			updateMenus();
		}
		else if (evt.getPropertyName().equals("dockableState")) {
			updateMenus();
		}
	}
	
	// updates
	
	protected void updateMenus() {

		// The window menu is shared with the single-window manager (both get windowMenu in
		// MultiModeDesktop.init), so nothing is rebuilt outside multiple-window mode.
		if (!m_Desktop.isMDIMode()) {
			return;
		}
		
		boolean displayed = m_Desktop.getManagedComponents().size() > 0;

		m_CascadeAction.setEnabled(displayed);
		m_TileHAction.setEnabled(displayed);
		m_TileVAction.setEnabled(displayed);
		m_CloseAllAction.setEnabled(displayed);
		
		// remove everything from the last separator on
		if (PSESwingUtilities.getSeparatorCount(m_Menu) == 2) {
			int index = PSESwingUtilities.getLastSeparator(m_Menu);
			
			while (index < m_Menu.getItemCount()) {
				m_Menu.remove(index);
			}
		}
		
		if (!displayed) {
			return;
		}

		// Numbering starts at 1; items 1 to 9 get their digit as mnemonic, the tenth gets '0' and
		// later items get none, so item 12 is labelled "12 <title>" with no mnemonic.
		int index = 1;
		m_Menu.addSeparator();

		for (DockableComponent comp : m_Desktop.getManagedComponents()) {
			// Components that are not floating are left out of the list, although they still count
			// toward enabling the actions.
			if (comp.getState() != DockableComponent.STATE_FLOATING) {
				continue;
			}

			JMenuItem item = new JMenuItem(index + " " + comp.getTitle());
			
			if (index < 10) {
				item.setMnemonic(Integer.toString(index).charAt(0));
			}
			else if (index == 10) {
				item.setMnemonic('0');
			}
			item.addActionListener(new OpenWindowAction(comp));
			m_Menu.add(item);
			index++;
		}
	}
	
	// actions
	
	private class CloseAllWindowsAction extends AbstractAction {
		
		public CloseAllWindowsAction() {
			super(CLOSE_ALL_LABEL);
		}
		
		public void actionPerformed(ActionEvent e) {
			// Works on a fixed array taken before any component is hidden; only floating
			// components are hidden, others stay shown.
			int count = m_Desktop.getManagedComponents().size();
			DockableComponent[] managed = new DockableComponent[count];

			m_Desktop.getManagedComponents().toArray(managed);
			
			for (int index = 0; index != managed.length; index++) {
				if (managed[index].getState() == DockableComponent.STATE_FLOATING) {
					managed[index].setVisible(false);
				}
			}
		}
	}
	
	private class OpenWindowAction extends AbstractAction {

		private DockableComponent m_Component;
		
		public OpenWindowAction(DockableComponent component) {
			super();
			m_Component = component;
		}

		public void actionPerformed(ActionEvent e) {
			// Reports an error if the component stopped floating after its menu item was built,
			// then de-iconifies it and lets the desktop move it to the front of the list and the
			// frame to the top.
			ErrorService.errorIfFalse(m_Component.getState() == DockableComponent.STATE_FLOATING);

			try {
				JInternalFrame frame = (JInternalFrame) m_Component.getContainer();
				if (frame.isIcon()) {
					frame.setIcon(false);
				}
			}
			catch (PropertyVetoException exc) {
				Debug.caught(exc);
			}
			
			m_Desktop.activate(m_Component);
		}
	}
	
	private class WindowCascadeAction extends AbstractAction {

		public WindowCascadeAction() {
			super(CASCADE_LABEL);
		}
			
		public void actionPerformed(ActionEvent e) {
			// Every cascaded frame is 75% of the desktop size, so an 800x600 desktop gives 600x450
			// frames.
			int width = (int) (0.75 * m_Desktop.getWidth());
			int height = (int) (0.75 * m_Desktop.getHeight());
			int x = 0;
			int y = 0;
			int windowDistance = 0;
			
			int count = m_Desktop.getManagedComponents().size();
			
			// Walking backwards places the list's first component last, frontmost and at the
			// largest offset.
			UnmodifiableListIterator iterator = m_Desktop.getManagedComponents().listIterator(count);
			
			// iterate backwards so "first" component is first in z-order
			while (iterator.hasPrevious()) {
				
				DockableComponent c = (DockableComponent) iterator.previous();
				
				if (c.getState() != DockableComponent.STATE_FLOATING) {
					continue;
				}
				
				JInternalFrame frame = (JInternalFrame) c.getContainer();
				
				if (frame.isIcon()) {
					// Iconified frames keep their icon position and are not moved.
					continue;
				}
				
				frame.reshape(x, y, width, height);
				m_Desktop.moveToFront(frame);
				
				// next frame, offset by the title bar height
				windowDistance = frame.getHeight() - frame.getContentPane().getHeight();
				
				x += windowDistance;
				y += windowDistance;
				
				// if the next one wouldn't fit the desktop, start again
				// at the top left
				
				if (x + width > m_Desktop.getWidth() || y + height > m_Desktop.getHeight()) {
					x = 0;
					y = 0;
				}
				
				// No previous element means c is the first in the managed list; if that component
				// was skipped as not floating or iconified, no frame gets focus here.
				if (!iterator.hasPrevious()) {
					// top of the list
					// give it the focus:
					((JInternalFrame) c.getContainer()).restoreSubcomponentFocus();
				}
			}
		}
	}
	
	private class WindowTileAction extends AbstractAction {
		
		private boolean m_Horizontal;
		
		public WindowTileAction(boolean horizontal) {
			super(horizontal ? TILE_HORIZONTAL_LABEL : TILE_VERTICAL_LABEL);
			m_Horizontal = horizontal;
		}
		
		public void actionPerformed(ActionEvent e) {
			JInternalFrame firstIcon = null; // remember the first so we can get the height of
											 // the titlebar
			int windowCount = 0;

			// First pass counts floating frames that are not iconified and remembers the first
			// iconified one, whose title-bar height is reserved at the bottom for the icons.
			for (DockableComponent comp : m_Desktop.getManagedComponents()) {
					if  (comp.getState() != DockableComponent.STATE_FLOATING) {
						continue;
					}
					
					JInternalFrame frame = (JInternalFrame) comp.getContainer();
					if (frame.isIcon()) {
						if (firstIcon == null) {
							firstIcon =frame;
						}
						continue;
					}
					windowCount++;
			}
			
			// Returning on zero windows also keeps cols or rows, computed from the square root
			// below, from being zero in the divisions.
			if (windowCount == 0) {
				return;
			}

			int iconHeight = 0;

			if (firstIcon != null) {
				// leave room for the title bar of the iconified frames
				iconHeight = firstIcon.getHeight() - firstIcon.getContentPane().getHeight();
			}
			
			int cols;
			int rows;
			int extra; // number of extra columns
			
			// figure out how big we need to be:
			if (m_Horizontal) {
				cols = (int) Math.sqrt(windowCount);
				rows = windowCount / cols;
				extra = windowCount % cols;
			}
			else {
				rows = (int) Math.sqrt(windowCount);
				cols = windowCount / rows;
				extra = windowCount % rows;
			}
				
			int width = m_Desktop.getWidth() / cols;
			int height = (m_Desktop.getHeight() - iconHeight) / rows;
			
			int r = 0;
			int c = 0;		
			boolean first = true;

			for (DockableComponent comp : m_Desktop.getManagedComponents()) {
					if  (comp.getState() != DockableComponent.STATE_FLOATING) {
						continue;
					}

					JInternalFrame frame = (JInternalFrame) comp.getContainer();
					if (frame.isIcon()) {
						continue;
					}

					// Frames fill the grid column by column: r moves down until rows is reached,
					// then c moves to the next column.
					frame.reshape(c * width, r * height, width, height);
					if (first) {
						frame.restoreSubcomponentFocus();
						first = false;
					}

					r++;
					
					if (r == rows) {
						r = 0;
						c++;
						
						// Once c reaches cols - extra the remaining columns get one more row; for
						// 5 windows horizontal (cols = 2, rows = 2, extra = 1) column 0 holds 2
						// frames and column 1 holds 3 with a smaller height.
						if (c == (cols - extra)) {
							// one more row for the extra columns
							rows++;
							height = (m_Desktop.getHeight() - iconHeight) / rows;
						}
					}

			}
		}
	}
}
