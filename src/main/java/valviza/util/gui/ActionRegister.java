package valviza.util.gui;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;

import valviza.util.Debug;

/**
 * This is a wrapper around a map that runs Actions. It provides for inserting, removing and
 * replacing Actions.
 *
 *   Several ActionMaps have a chance of having conflicts. The pots are:
 *      -Menu bar
 *      -ActionMenu toolbar
 *      -Popup-Menus.
 *      -Context Sensitive Popup menu items
 *      -Buttons
 *   ex.
 *
 *      Plot
 *      New Plot
 *      -->Popup Menu
 *         Window
 *         Table
 *         -->New Plot
 *
 */
public class ActionRegister extends ActionMap
{
    /**
     * For Debugging: log all the contents of the map.
     */
    public void dump()
    {
        Object[] keys = allKeys();

        for (Object key : keys) {
            // Prints each ActionSelector, which shows its name and the action bound to it.
            Debug.log("" + get(key));
        }
    }

    /**
     * Add an aray of actions to the register. If duplicate actions are
     * present, the last action takes preference.
     *
     * @param actions optional array of items to add.
     */
    public void addActions(Action[] actions)
    {
        if (actions == null) {
            return;
        }

        for (int index = 0; index != actions.length; index++) {
            addAction(actions[index]);
        }
    }

    /**
     * Add a single action to the register. If there is a duplicate, the newest
     * action takes precedence.
     *
     * @param action new action to add
     */
    public void addAction(Action action)
    {
        String cmd = getActionKey(action);

        // Actions with neither a "Default" nor a "Name" value, or with an empty one, are logged
        // and not registered.
        if ((cmd != null) && !cmd.equals("")) {
            put(cmd, action);
        } else {
            Debug.log("Unable to register action: " + action.toString(), 2);
        }
    }

    /**
     * Remove an array of actions from the regitser.
     *
     * @param actions optional array of items to remove.
     */
    public void removeActions(Action[] actions)
    {
        if (actions == null) {
            return;
        }

        for (int index = 0; index != actions.length; index++) {
            removeAction(actions[index]);
        }
    }

    /**
     * Remove an individual action from the register.
     *
     * @param        action old action to remove.
     * @param        force (typically true). Set this to true to
     *                stop <code>action</code> from being active
     *                even if it has been re-registered by a container.
     */
    public void removeAction(Action action, boolean force)
    {
        String key = getActionKey(action);

        // The cast relies on put(String, Action) and createDummyAction storing only ActionSelector
        // instances.
        ActionSelector as = (ActionSelector) get(key);

        if (as != null) {
            // Without force, the slot is cleared only if it still holds this action, so a newer
            // registration under the same key survives.
            if (force || (as.getAction() == action)) {
                // The selector stays in the map but is unbound and disabled, so components already
                // holding it keep it and follow any later binding.
                as.reset();
            }
        }
    }

    /**
     * Remove an individual action from the register.
     *
     * @param action old action to remove.
     */
    public void removeAction(Action action)
    {
        removeAction(action, true);
    }

    /**
     * Put the action into the map. If it is replacing an existing
     * action, the old one is returned. The Actions are put into
     * the map indexed by the ActionEvent action command. It is
     * assumed that any given action command does not occur within
     * more than one container. If an action is added more than
     * once, the last action takes precedence.
     *
     * @param key Action key
     * @param action new action to put into key. If null,
     *        then existing action associated with key is
     *        removed.
     */
    public Action put(String key, Action action)
    {
        // Returns the previously bound action, or null for a new key; a null key stores nothing.
        Action result = null;

        if (key != null) {
            ActionSelector sel = (ActionSelector) get(key);

            if (sel != null) {
                result = sel.getAction();
                // The existing selector is rebound rather than replaced, so menus and buttons
                // already holding it follow the new action. Its stored properties are not copied
                // here, and a null action unbinds and disables it.
                sel.setAction(action, false);
            } else
                super.put(key, new ActionSelector(action));
        }

        return result;
    }

    /**
     * Remove the action if it is currently active.
     *
     * @param key key to disable
     */
    public void removeAction(String key)
    {
        ActionSelector sel = (ActionSelector) get(key);

        if (sel != null) {
            sel.reset();
        }
    }

    /**
     * Return the action bound to the key.
     *
     * @param key new key
     * @return Action (or null)
     */
    public Action get(String key)
    {
        return super.get(key);
    }

    /**
     * Create an action that can be bound later.
     *
     * @param key unique key
     * @return prototype Action
     */
    public Action createDummyAction(String key)
    {
        // An existing entry is reused, so repeated calls return the same placeholder and a later
        // put binds a real action into it.
        Action action = super.get(key);

        if (action == null) {
            // The placeholder starts unbound and disabled; its label, mnemonic, icon and tooltip
            // come from the resources for key.
            action = new ActionSelector(null);
            ActionUtilities.initFromResource(key, action);
            super.put(key, action);
        }

        return action;
    }

    /**
     * Return true if the action registered is not null. Returns true
     * if the param is not an ActionSelector instance.
     *
     * @param action action to consider
     * @return true if it is not registered, or is
     */
    public boolean isActionActive(Action action)
    {
        if (action instanceof ActionSelector) {
            ActionSelector as = (ActionSelector) action;
            Action selected = as.getAction();

            // it is assumed that if the action key has been put into this
            // map, that it will not be invisible unless it is used in
            // another context. The possibility is not supported.
            if (selected instanceof HideableAction) {
                if (((HideableAction) selected).hideFromMenu()) {
                    return false;
                }
            }

            // A bound action hidden from menus counts as inactive, as does an unbound selector.
            return (selected != null);
        }

        // be optimistic
        return true;
    }

    /**
     * get the action key.
     *
     * @param action Action to get command from
     * @return command
     */
    protected static String getActionKey(Action action)
    {
        // initFromResource stores the resource key under "Default", so such actions are registered
        // by that key; otherwise the display name is the key.
        String cmd = (String) action.getValue("Default");

        if (cmd == null) {
            cmd = (String) action.getValue("Name");
        }

        return cmd;
    }

    /**
     * Stable proxy handed to menus, toolbars and buttons. It forwards to whichever action is
     * currently bound and mirrors that action's enabled state and changed properties.
     */
    public static class ActionSelector extends AbstractAction implements PropertyChangeListener
    {
        Action m_Action = null;

        /**
         * Create a new ActionSelector.
         *
         * @param action     new Action to bind to
         */
        public ActionSelector(Action action)
        {
            setAction(action, true);
        }

        /* (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString()
        {
            return "ActionSelector " + getValue("Name") + " : " + m_Action;
        }

        /**
         * Bind or rebind the action.
         *
         * @param action new action to try to bind
         * @param updateProps true to update properties
         */
        public void setAction(Action action, boolean updateProps)
        {
            // Detach from the previous action first, so its later property changes no longer reach
            // this proxy.
            if (m_Action != null) {
                m_Action.removePropertyChangeListener(this);
            }

            if (action != null) {
                action.addPropertyChangeListener(this);
                // The enabled state follows the bound action; with nothing bound the proxy is
                // disabled.
                setEnabled(action.isEnabled());

                if (updateProps) {
                    if (action instanceof AbstractAction) {
                        // For an AbstractAction every stored key is copied; other actions supply
                        // only the six standard keys.
                        Object[] keys = ((AbstractAction) action).getKeys();

                        for (int index = 0; (keys != null) && (index != keys.length); index++) {
                            putValue(keys[index].toString(),
                                action.getValue(keys[index].toString()));
                        }
                    } else {
                        putValue(NAME, action.getValue(NAME));
                        putValue(MNEMONIC_KEY, action.getValue(MNEMONIC_KEY));
                        putValue(ACCELERATOR_KEY, action.getValue(ACCELERATOR_KEY));
                        putValue(SMALL_ICON, action.getValue(SMALL_ICON));
                        putValue(SHORT_DESCRIPTION, action.getValue(SHORT_DESCRIPTION));
                        putValue(LONG_DESCRIPTION, action.getValue(LONG_DESCRIPTION));
                    }
                }
            } else
                setEnabled(false);

            m_Action = action;
        }

        /**
         * Reset the action, equivalent to setAction(null, false).
         */
        public void reset()
        {
            setAction(null, false);
        }

        /**
         * Return the action bound to the selector.
         *
         * @return selected Action.
         */
        public Action getAction()
        {
            return m_Action;
        }

        /**
         * Execute the action.
         *
         * @param evt the action even that needs processing
         */
        @Override
        public void actionPerformed(ActionEvent evt)
        {
            // The bound action's own enabled state is checked at call time, so a stale proxy flag
            // cannot run a disabled action.
            if ((m_Action != null) && m_Action.isEnabled()) {
                m_Action.actionPerformed(evt);
            }
        }

        /**
         * Passed through on property change.
         *
         * @param evt change event for N state changes
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Every property change of the bound action is mirrored under the same key, even if
            // updateProps was false when it was bound.
            putValue(evt.getPropertyName(), evt.getNewValue());

            Action source = (Action) evt.getSource();

            // Enabled state is re-read from the source on every change, not only on "enabled"
            // events.
            setEnabled(source.isEnabled());
        }
    }
}
