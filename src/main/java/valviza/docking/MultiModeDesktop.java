/*
 * Docking desktop that shows its components either as multiple floating windows or in
 * single-window mode, delegating to one of two MMDesktopManager instances chosen by m_MDI. It
 * keeps the managed components in a list ordered with the most recently activated or focused
 * first, which the managers read through getManagedComponents. init must run once before use: it
 * builds both managers and both mode actions and installs the current manager, and setMode later
 * uninstalls one manager and installs the other. A managed component whose dockableVisibility
 * turns false is deactivated, and title changes from the active manager are published as
 * desktopTitle property events.
 */
package valviza.docking;

import com.google.common.collect.ImmutableList;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import valviza.util.ErrorService;
import valviza.util.PSEResource;
import valviza.util.gui.ActionRegister;
import valviza.util.gui.ActionUtilities;

public class MultiModeDesktop extends DockingDesktop implements PropertyChangeListener,
																DockableFocusListener {

	public static final String TITLE_PROPERTY = "desktopTitle";
	
	// resource keys for the mode actions
	public static final String WINDOW_SINGLE = "windowSdi";
	public static final String WINDOW_MULTIPLE = "windowMdi";
	
	// menu items; need to know which is "selected"
	private JMenuItem m_SDIItem;
	private JMenuItem m_MDIItem;

	/**
	 * Contract each presentation mode implements; getTitle returning null means the mode provides
	 * no desktop title.
	 */
	public static abstract class MMDesktopManager {
		
		protected final MultiModeDesktop m_Desktop;
		
		/* package */ MMDesktopManager(MultiModeDesktop desktop) {
			m_Desktop = desktop;
		}
		
		// interface methods
		
		public abstract void install(PSEResource pseResource);
		public abstract void uninstall();
		public abstract void activate(DockableComponent c);
		public abstract void deactivate(DockableComponent c);
		public abstract void focused(DockableComponent c);
		public String getTitle() { return null; }
		
	}
	
	private LinkedList<DockableComponent> m_Components = new LinkedList<>();

	private Action m_SDIAction;
	private Action m_MDIAction;
	
	// updated by focus events
	private DockableComponent m_Focused;

	private PSEResource m_pseResource = null;
	
	private boolean m_MDI;
	private MMDesktopManager m_MDIManager;
	private MMDesktopManager m_SDIManager;

	private class ModeAction extends AbstractAction {
		
		private boolean m_IsMDI; // false means SDI
		
		public ModeAction(boolean mdi) {
			m_IsMDI = mdi;
			String key = mdi ? WINDOW_MULTIPLE : WINDOW_SINGLE;
			ActionUtilities.initFromResource(key, this);
		}
		
		public void actionPerformed(ActionEvent e) {
			setMode(m_IsMDI);
		}
	}

	
	public MultiModeDesktop(DockingPanel panel) {
		super(panel);
	}
	
	// MUST be called by client.
	public void init(PSEResource pseResource,
 					 ActionRegister register,
					 JMenu windowMenu,
					 JMenuItem sdiItem,
					 JMenuItem mdiItem,
					 boolean mdi,
					 JComponent componentToReturnFocusTo) {
		
		// Reports an error when init runs a second time, since the managers already exist then.
		ErrorService.errorIfNotNull(m_MDIManager);
		
		m_pseResource = pseResource;

		m_SDIItem = sdiItem;
		m_MDIItem = mdiItem;
		
		m_MDIManager = new MDIDesktopManager(this, windowMenu);
		m_SDIManager = new SDIDesktopManager(this, windowMenu, register);
		
		m_SDIAction = new ModeAction(false);
		m_MDIAction = new ModeAction(true);
		
		m_MDI = mdi;
		
		// menu fixups
		m_SDIItem.setSelected(! mdi);
		m_MDIItem.setSelected(mdi);
		
		// getManager reads m_MDI, so the mode must be stored before this install.
		getManager().install(getPSEResources());
		
		// Focus arrives through a static registration on DockableComponent, not through a
		// per-component listener.
		DockableComponent.addFocusListener(this);
	}

	public void setMode(boolean mdi) {
		if (mdi != m_MDI) {
			String oldTitle = getTitle();
	
			m_SDIItem.setSelected(! mdi);
			m_MDIItem.setSelected(mdi);
			
			// The old manager is uninstalled while m_MDI still selects it; only after the flag
			// flips does getManager return the new one.
			getManager().uninstall();
			m_MDI = mdi;
			
			getManager().install(getPSEResources());
			validate();
			repaint();
			
			fireTitleChange(oldTitle, getTitle());
		}
	}
	
	public boolean isMDIMode() {
		return m_MDI;
	}
	
	
	// implementation of Desktop methods
	
	public void activate(DockableComponent comp) {
		// A null component changes nothing but still triggers validate and repaint.
		if (comp != null) {
			String oldTitle = getTitle();
	
			// move to top of managed list
			m_Components.remove(comp);
			m_Components.addFirst(comp);
			
			comp.setVisible(true);
			
			// Only visibility is watched here; a component turning invisible reaches deactivate
			// through propertyChange.
			comp.addPropertyChangeListener("dockableVisibility", this);
			
			getManager().activate(comp);
			
			// A detached component is shown as its JDialog; any other state is treated as focused
			// and moved to the head again.
			if (comp.getState() == DockableComponent.STATE_DETACHED) {
				((JDialog) comp.getContainer()).setVisible(true);
			}
			else {
				focused(comp);
			}
	
			fireTitleChange(oldTitle, getTitle());
		}
		
		validate();
		repaint();
	}
	
	// we assume that the DockableComponent has been removed from the DockingPanel outside
	// of this method, unlike the activate method
	public void deactivate(DockableComponent comp) {
		
		String oldTitle = getTitle();

		// If the deactivated component held focus, focus is cleared and a null focus is broadcast
		// to all focus listeners.
		if (m_Focused == comp) {
			m_Focused = null;
			DockableComponent.fireFocus(null);
		}		
		m_Components.remove(comp);
		
		comp.removePropertyChangeListener("dockableVisibility", this);
		comp.setVisible(false);
		
		getManager().deactivate(comp);
		
		fireTitleChange(oldTitle, getTitle());
		
	}
	
	public String getTitle() {
		return getManager().getTitle();
	}

	public Action getSDIAction() {
		return m_SDIAction;
	}
	
	public Action getMDIAction() {
		return m_MDIAction;
	}
	
	// note that visibility change doesn't happen during uninstall()
	// (we don't use setVisible)
	public void propertyChange(PropertyChangeEvent e) {
		if (e.getPropertyName().equals("dockableVisibility")) {

			if (e.getSource() instanceof DockableComponent) {
				// Only a change to false is expected, since this listener exists only while the
				// component is active and visible.
				ErrorService.errorIfFalse(Boolean.FALSE.equals(e.getNewValue()));

				deactivate((DockableComponent) e.getSource());
			}
			else {
				ErrorService.error("Unexpected visibility change: "
								   + e.toString());
			}
		}
		else {
			ErrorService.error("Unexpected property change event: "
							   + e.toString());
		}
	}

	// from DockableFocusListener (not properly a listener because it's a static)

	public void focused(DockableComponent c) {
		// Focus on a component that is not managed clears m_Focused, but the manager is still told
		// so it can refresh its menus.
		if (m_Components.contains(c)) {
			// focus sometimes changes without a corresponding activate
			m_Focused = c;
			m_Components.remove(c);
			m_Components.addFirst(c);
		}
		else {
			m_Focused = null;
		}
			
		getManager().focused(c);
	}

	/**
	 * The component with focus, if any.
	 */
	public DockableComponent getLastFocused() {
		return m_Focused;
	}

	
	// done supporting Desktop method implementation
	
	public ImmutableList<DockableComponent> getManagedComponents() {
		// Returns an unmodifiable snapshot, so later activations do not change a list a caller is
		// already iterating.
		return ImmutableList.copyOf(m_Components);
	}

	// internal
	
	protected void fireTitleChange(String oldTitle, String newTitle) {
		// An event fires only when the titles differ; two nulls or two equal strings produce none.
		if ((oldTitle == null && newTitle != null)
			|| (oldTitle != null && newTitle == null)
			|| (oldTitle != null && ! oldTitle.equals(newTitle))) {
			
			firePropertyChange(TITLE_PROPERTY, oldTitle, newTitle);
		}
	}
	
	/* package */ void setManagedComponents(LinkedList<DockableComponent> components) {
		// Replaces the list with the caller's own instance; MDIDesktopManager.uninstall uses this
		// to restore its copied order.
		m_Components = components;
	}
	
	public MMDesktopManager getManager() {
		return m_MDI ? m_MDIManager : m_SDIManager;
	}

	protected PSEResource getPSEResources() {
		return m_pseResource;
	}
}
