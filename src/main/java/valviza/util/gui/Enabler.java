/*
 * Groups components and actions so that one enable(boolean) call sets the enabled state of all of
 * them. Each is held through a SoftReference, so the Enabler alone does not keep them alive.
 * Entries whose referent has been cleared are skipped when enabling but stay in the lists.
 */
package valviza.util.gui;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.lang.ref.SoftReference;
import java.util.List;

import javax.swing.Action;

public class Enabler {

    private final List<SoftReference<Component>> m_Components;
    private final List<SoftReference<Action>> m_Actions;

    public Enabler () {
        m_Actions = Lists.newArrayList ();
        m_Components = Lists.newArrayList ();
    }

    public void addComponent (Component component) {
        // Null is rejected here with a NullPointerException, so a null from get() later can only
        // mean a cleared reference.
        Preconditions.checkNotNull (component);
        SoftReference<Component> softComponentReference = new SoftReference<Component> (component);
        m_Components.add (softComponentReference);
    }

    public void addAction (Action action) {
        Preconditions.checkNotNull (action);
        SoftReference<Action> softActionReference = new SoftReference<Action> (action);
        m_Actions.add (softActionReference);
    }

    /**
     * Components are updated before actions.
     */
    public void enable (boolean enable) {
        enableComponents (enable);
        enableActions (enable);
    }

    private void enableComponents (boolean enable) {
        for (SoftReference<Component> component : m_Components) {
            Component retrievedComponent = component.get ();
            if (retrievedComponent != null) {
                retrievedComponent.setEnabled (enable);
            }
        }
    }

    private void enableActions (boolean enable) {
        for (SoftReference<Action> action : m_Actions) {
            Action retrievedAction = action.get ();
            if (retrievedAction != null) {
                retrievedAction.setEnabled (enable);
            }
        }
    }
}
