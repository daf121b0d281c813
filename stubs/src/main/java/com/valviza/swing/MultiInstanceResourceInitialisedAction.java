/* Stand-in for the unserved library class com.valviza.swing.MultiInstanceResourceInitialisedAction:
 * a resource-initialised action of which each component has its own instance. */
package com.valviza.swing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;

import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * A resource-initialised action tied to one component, for actions of which several instances
 * exist at once (one per component). Whenever the component gains the focus this instance is
 * bound into the ActionRegister under its resource key, so menus and toolbars act on the focused
 * component, and its enabled state is refreshed through {@link #initEnabled()}.
 */
public abstract class MultiInstanceResourceInitialisedAction extends AbstractResourceInitialisedAction
{
    private static final long serialVersionUID = 1L;

    private final JComponent m_Component;

    protected MultiInstanceResourceInitialisedAction(String resourceKey, JComponent component)
    {
        super(resourceKey);
        m_Component = component;
        m_Component.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                initEnabled();
                ActionRegister register = ServiceLocator.get(ActionRegister.class);
                if (register != null)
                    register.addAction(MultiInstanceResourceInitialisedAction.this);
            }
        });
    }

    /**
     * @return the component this instance belongs to
     */
    public JComponent getComponent()
    {
        return m_Component;
    }

    /**
     * Recomputes the enabled state; called when the component gains the focus. Does nothing by
     * default.
     */
    protected void initEnabled()
    {
    }
}
