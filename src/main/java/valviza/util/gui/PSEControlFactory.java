package valviza.util.gui;

import com.google.common.annotations.VisibleForTesting;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;

/**
 * Provides access to common GUI controls that are based on
 * parameterised resources for the presented text and actions.
 * Generally this uses {@link PSEResource} to look up both the
 * presented text and an associated action that is then accessed
 * via an {@link ActionRegister}.
 */
public class PSEControlFactory {
    /** Error message for {@link #populateMenu(MenuElement, String)}. */
    @VisibleForTesting protected static final String POPULATE_MENU_ERROR = "Menu must be a JMenu or JPopupMenu";

    /** Alternative type for populating menus. */
    @VisibleForTesting protected static final String DYNAMIC_SUBMENU = "DynMenu";

    /** Type name for submenus. */
    private static final String SUBMENU = "menu";

    /**
     * Listens for selection actions and updates the {@link JMenuItem}.
     */
    private static class SelectionListener implements PropertyChangeListener {
        /** The associated menu item. */
        private WeakReference<JMenuItem> m_Item;

        /**
         * @param item the associated menu item.
         */
        public SelectionListener(JMenuItem item) {
            // Held weakly so that an action which outlives its menu does not keep a discarded menu
            // item reachable.
            m_Item = new WeakReference<JMenuItem>(item);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Once the item has been collected, the listener removes itself from the action that
            // fired the event. Dead listeners are therefore pruned on the next property change.
            JMenuItem menuItem = m_Item.get();
            if (menuItem == null) {
                if (evt.getSource() instanceof Action) {
                    Action action = (Action)evt.getSource();
                    action.removePropertyChangeListener(this);
                }
                return;
            }

            // Only "Selected" is mirrored here. Boolean.TRUE.equals treats a null or non-Boolean
            // value as unselected.
            if (evt.getPropertyName().equals("Selected")) {
                menuItem.setSelected(Boolean.TRUE.equals(evt.getNewValue()));
            }
        }
    }

    /**
     * Listens for selection actions and updates the {@link JToggleButton}.
     */
    private static class ToggleBtnSelectionListener implements PropertyChangeListener {
        /** The associated toggle button. */
        private JToggleButton m_Btn;

        /**
         * @param item the associated toggle button.
         */
        public ToggleBtnSelectionListener(JToggleButton item) {
            m_Btn = item;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("Selected")) {
                m_Btn.setSelected(Boolean.TRUE.equals(evt.getNewValue()));
            }
        }
    }

    /**
     * Creates a menu entry, associated with the given command.
     * @param always if <code>true</code> then
     * the menu entry is always created, otherwise only
     * if a valid action is associated with the menu entry.
     * @param cmd the command for the menu entry.
     * @return the created menu item or <code>null</code>
     */
    public static JMenuItem createMenuItem(boolean always, String cmd) {
        JMenuItem mi = null;

        // A missing "<cmd>Type" resource becomes "", which falls through to a plain JMenuItem.
        String type = PSEResource.getInstance().getString(cmd + "Type");
        if (type == null) {
            type = "";
        }

        ActionRegister actions = ServiceLocator.get(ActionRegister.class);
        Action action = actions.get(cmd);
        // Submenus are built even without an active action, because their content comes from the
        // "<cmd>Menu" resource list or from a SubmenuProvider. Other items need a registered,
        // active action unless always is true.
        if (always || type.equals(SUBMENU) || type.equals(DYNAMIC_SUBMENU) ||
                (action != null && actions.isActionActive(action))) {
            Action real = action;
            // The selection state and the SubmenuProvider are looked up on the wrapped action. The
            // wrapper itself is still what gets attached to the item.
            if (action instanceof ActionRegister.ActionSelector) {
                real = ((ActionRegister.ActionSelector)action).getAction();
            }

            boolean monitorSelection = false;
            String label = PSEResource.getInstance().getString(cmd + "Label");
            if (type.equals("checkbox")) {
                mi = new JCheckBoxMenuItem(label, false);
                monitorSelection = true;
            } else if (type.equals("radio")) {
                mi = new JRadioButtonMenuItem(label, false);
                monitorSelection = true;
            } else if (type.equals(SUBMENU)) {
                JMenu menu = new JMenu(label);
                // A submenu whose resource list yields no items is dropped: null is returned
                // rather than an empty menu.
                return populateMenu(menu, cmd + "Menu") ? menu : null;
            } else if (type.equals(DYNAMIC_SUBMENU)) {
                // A dynamic submenu needs a registered action; otherwise nothing is created.
                if (action == null) {
                    Debug.warn("No action for dyamic sub-menu: " + cmd);
                    return null;
                }
                if (real instanceof SubmenuProvider) {
                    return ((SubmenuProvider)real).createMenu();
                }
                Debug.warn("Invalid action for dyamic sub-menu: " + cmd);
                return null;
            } else {
                mi = new JMenuItem(label);
            }

            // Boolean.valueOf(null) is false, so a missing "<cmd>Selected" resource leaves the
            // item unselected.
            Boolean selected = Boolean.valueOf(PSEResource.getInstance().getString(cmd + "Selected"));
            if (selected) {
                mi.setSelected(true);
            }

            // Lets setAction work when always forced creation of an item for a command with no
            // registered action.
            if (action == null) {
                action = actions.createDummyAction(cmd);
            }
            if (monitorSelection) {
                // The listener goes on the wrapper action, but the initial state is read from the
                // wrapped one. Either the resource or the action can turn selection on here;
                // neither turns it off.
                action.addPropertyChangeListener(new SelectionListener(mi));

                Object val = real == null ? null : real.getValue("Selected");
                if (val != null && Boolean.TRUE.equals(val)) {
                    mi.setSelected(true);
                }
            }

            mi.setAction(action);
            // The cast requires the action's ACCELERATOR_KEY value to be a KeyStroke or null.
            mi.setAccelerator((KeyStroke)action.getValue(Action.ACCELERATOR_KEY));
        }

        return mi;
    }

    /**
     * @param key the resource key for the popup menu.
     * @return the created popup menu or <code>null</code> if no items were added.
     */
    public static JPopupMenu createPopupMenu(String key) {
        JPopupMenu menu = new JPopupMenu();
        // An empty popup is never returned, so callers must handle null.
        return populateMenu(menu, key) ? menu : null;
    }

    /**
     * Creates a toolbar button, with an optional drop-down area.
     *
     * @param btnToLeft the button to the left of the control or <code>null</code>.
     * @param key the resource key for the button menu.
     * @param actions the action register to use to manage the commands.
     * @return the created toolbar button.
     */
    public static JButton createDropdownToolbarButton(AbstractButton btnToLeft, String key, ActionRegister actions) {
        Action action = actions.get(key);
        if (action == null) {
            action = actions.createDummyAction(key);
        }

        // Only an ActionSelector wrapping a DropListAction gets a drop-down area. Every other
        // action, including a dummy one, falls back to a plain push button.
        if (action instanceof ActionRegister.ActionSelector) {
            Action realAction = ((ActionRegister.ActionSelector)action).getAction();
            if (!(realAction instanceof DropListAction)) {
                return createToolbarButton(key, actions);
            }

            // Must have a DropListAction at this point.

            DropListButton button = new DropListButton(btnToLeft, action);
            // Centres vertically in a toolbar row, matching createToolbarButton.
            button.setAlignmentY(0.5f);
            // Clears the mnemonic so the toolbar button has no keyboard shortcut of its own.
            button.setMnemonic(KeyEvent.VK_UNDEFINED);
            return button;
        } else {
            // Regular button.
            return createToolbarButton(key, actions);
        }
    }

    /**
     * Creates a push button version of a toolbar button.
     *
     * @param key the resource key for the menu item.
     * @param actions the action register to use to manage the commands.
     * @return the created toolbar button.
     */
    public static JButton createToolbarButton(String key, ActionRegister actions) {
        Action action = actions.get(key);
        if (action == null) {
            action = actions.createDummyAction(key);
        }

        JButton button = new JButton();
        button.setAlignmentY(0.5f);
        // Clicking does not take focus away from the component the action works on.
        button.setRequestFocusEnabled(false);
        button.setMargin(new Insets(1, 1, 1, 1));
        // Must be set before setAction so the action's name is not copied into the button label,
        // leaving an icon-only button.
        button.putClientProperty("hideActionText", Boolean.TRUE);
        button.setAction(action);
        button.setText(null);
        // Placed after setAction, which would otherwise copy the action's mnemonic back onto the
        // button.
        button.setMnemonic(KeyEvent.VK_UNDEFINED);

        return button;
    }

    /**
     * Creates a toggle button version of a toolbar button.
     *
     * @param key the resource key for the menu item.
     * @param actions the action register to use to manage the commands.
     * @return the created toolbar button.
     */
    public static AbstractButton createToggleToolbarButton(String key, ActionRegister actions) {
        Action action = actions.get(key);
        if (action == null) {
            action = actions.createDummyAction(key);
        }

        JToggleButton button = new JToggleButton();
        button.setAlignmentY(0.5f);
        button.setRequestFocusEnabled(false);
        button.setMargin(new Insets(1, 1, 1, 1));

        // The listener is attached to the wrapper action, while the initial state below comes from
        // the wrapped action. The initial state can only turn the button on.
        action.addPropertyChangeListener(new ToggleBtnSelectionListener(button));

        Action real = action;
        if (action instanceof ActionRegister.ActionSelector) {
            real = ((ActionRegister.ActionSelector)action).getAction();
        }

        Object val = real == null ? null : real.getValue("Selected");
        if (val != null && Boolean.TRUE.equals(val)) {
            button.setSelected(true);
        }

        button.setAction(action);
        // Unlike createToolbarButton, no "hideActionText" is set, so the name copied by setAction
        // is cleared here. This must stay after setAction.
        button.setText(null);
        button.setMnemonic(KeyEvent.VK_UNDEFINED);

        return button;
    }

    /**
     * Looks up a list of menu items in the resources and adds them to the menu.
     * Any dashes ('-') in the sequence will add a standard menu division.
     * This method handles multiple separator elements, only a single separator
     * will be added.
     * @param menu the menu to populate.
     * @param key the resource key for the list of menu items.
     * @return <code>true</code> if one or more items were added to the menu,
     * otherwise <code>false</code>.
     */
    public static boolean populateMenu(MenuElement menu, String key) {
        int count = 0;

        // Each entry is a command key passed to createMenuItem with always=false, so inactive
        // commands are skipped.
        String[] itemKeys = PSEResource.getInstance().getStringArray(key);

        JMenu jMenu = null;
        JPopupMenu pMenu = null;
        if (menu instanceof JMenu) {
            jMenu = (JMenu)menu;
        } else if (menu instanceof JPopupMenu) {
            pMenu = (JPopupMenu)menu;
        } else {
            // Any other MenuElement, such as a JMenuBar, is reported and left untouched.
            ErrorService.error(POPULATE_MENU_ERROR);
            return false;
        }

        boolean addSeparator = false;
        boolean menuItemAdded = false;
        for (String itemKey : itemKeys) {
            // A "-" only sets a pending flag. The separator is emitted just before the next item
            // actually added, and only if an item already precedes it. For example,
            // ["-","a","-","-","b","-"] gives a, one separator, then b.
            if (itemKey.equals("-")) {
                addSeparator = true;
            } else {
                JMenuItem mi = createMenuItem(false, itemKey);
                if (mi != null) {
                    ++count;

                    if (mi instanceof JMenu) {
                        // A submenu whose items are all disabled is shown disabled as well.
                        mi.setEnabled(mi.isEnabled() && !allSubmenuDisabled(mi));
                    } else {
                        // Items in menus built here show no accelerator. The action's
                        // ACCELERATOR_KEY value itself is not changed.
                        mi.setAccelerator(null);
                    }

                    if (addSeparator) {
                        if (menuItemAdded) {
                            if (jMenu != null) {
                                jMenu.addSeparator();
                            } else {
                                pMenu.addSeparator();
                            }
                        }
                        addSeparator = false;
                    }

                    if (jMenu != null) {
                        jMenu.add(mi);
                    } else {
                        pMenu.add(mi);
                    }

                    menuItemAdded = true;
                }
            }
        }
        return count > 0;
    }

    /**
     * @param mi the menu item to check the submenu of.
     * @return <code>true</code> if all menu elements attached
     * to the menu item exposed via the components are disabled,
     * otherwise <code>false</code> if any are enabled.
     */
    private static boolean allSubmenuDisabled(JMenuItem mi) {
        // For a JMenu the sub-elements are its popup menu, so the real items are one level further
        // down and are checked by the inner loop. A submenu with no items counts as all disabled.
        // An element without a component counts as enabled.
        MenuElement[] elements = mi.getSubElements();
        for (MenuElement element : elements) {
            Component comp = element.getComponent();
            if (comp instanceof MenuElement) {
                MenuElement me = (MenuElement)comp;

                MenuElement[] elements2 = me.getSubElements();
                for (MenuElement element2 : elements2) {
                    Component comp2 = element2.getComponent();

                    if (comp2 == null || comp2.isEnabled()) {
                        return false;
                    }
                }
            }
        }

        return true;
    }
}
