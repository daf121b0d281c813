package valviza.commonkit.views;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import valviza.util.gui.PSEControlFactory;

/**
 * This class is a convenience implementation of the {@link JPanel} which allows developers to avoid registering any
 * popup
 * menus to sub panels and other components individually to reuse the default popup menu associated with this view.  By
 * adding a referencing key to the resource bundle (e.g. <code>yourview</code>) this view component will render the popup
 * correctly.  Each constructor renders the panel, as a popup providing component.
 */
public class PopupProviderPanel extends JPanel {
    private static final String WINDOW_RES_KEY = "baseview";
    private static final String POPUP_MENU = "PopupMenu";

    private final String m_ResourceKey;

    private final ContainerAdapter m_Listener = new ContainerAdapter() {
        @Override
        public void componentAdded(ContainerEvent evt) {
            installListeners(evt.getChild());
        }

        @Override
        public void componentRemoved(ContainerEvent evt) {
            uninstallListeners(evt.getChild());
        }
    };

    public PopupProviderPanel() {
        this(WINDOW_RES_KEY);
    }

    public PopupProviderPanel(LayoutManager mgr) {
        this(WINDOW_RES_KEY, mgr);
    }

    public PopupProviderPanel(String resourceKey) {
        this.m_ResourceKey = getKey(resourceKey);
        init();
    }

    public PopupProviderPanel(String resourceKey, LayoutManager mgr) {
        super(mgr);
        this.m_ResourceKey = getKey(resourceKey);
        init();
    }

    private void init() {
        // Key and mouse events reach this panel even when no listener is registered.
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
        addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent evt) {
                // Children are watched only while the panel is showing; the listeners are removed
                // when it is hidden.
                if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                    if (isShowing())
                        installListeners(PopupProviderPanel.this);
                    else
                        uninstallListeners(PopupProviderPanel.this);
                }
            }
        });
    }

    private String getKey(String resourceKey) {
        // A null key falls back to the shared window key.
        return resourceKey == null ? WINDOW_RES_KEY : resourceKey;
    }

    @Override
    public JPopupMenu getComponentPopupMenu() {
        // A new menu is built on every call, keyed by the resource key plus "PopupMenu", for
        // example "baseviewPopupMenu".
        return PSEControlFactory.createPopupMenu(m_ResourceKey + POPUP_MENU);
    }

    @Deprecated
    /**
     * Deprecated.  Use {@link #getComponentPopupMenu()} instead
     */
    public static JPopupMenu getWindowPopupMenu() {
        return PSEControlFactory.createPopupMenu(WINDOW_RES_KEY + POPUP_MENU);
    }

    private void installListeners(Component component) {
        // The panel itself is skipped. A child with its own menu returns early, so neither it nor
        // its descendants are changed or watched.
        if (component != this && component instanceof JComponent) {
            JComponent jcomponent = (JComponent) component;

            // Check if a popup menu has already been assigned to a component
            if (hasPopupMenu(jcomponent))
                return;

            jcomponent.setInheritsPopupMenu(true);
        }

        // Listen for components added later and recurse into the existing children
        if (component instanceof Container) {
            Container container = (Container) component;
            container.addContainerListener(m_Listener);

            for (Component comp : container.getComponents()) {
                installListeners(comp);
            }
        }
    }

    private static boolean hasPopupMenu(JComponent comp) {
        boolean inherit = comp.getInheritsPopupMenu();
        // With inheritance on, getComponentPopupMenu goes up to the parent and would find this
        // panel's menu. It is switched off just for the check, then restored.
        comp.setInheritsPopupMenu(false);
        Object popup = comp.getComponentPopupMenu();
        comp.setInheritsPopupMenu(inherit);
        return popup != null;
    }

    /**
     * Only the container listeners are removed; inheritsPopupMenu stays set on the children.
     */
    private void uninstallListeners(Component component) {
        if (component instanceof Container) {
            Container container = (Container) component;
            container.removeContainerListener(m_Listener);

            for (Component comp : container.getComponents()) {
                uninstallListeners(comp);
            }
        }
    }
}
