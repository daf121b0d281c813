/* Stand-in for the unserved library class com.valviza.swing.AbstractResourceInitialisedAction:
 * an action whose name, mnemonic, accelerator, icon and tooltip come from the resources under a key. */
package com.valviza.swing;

import javax.swing.AbstractAction;

import valviza.util.gui.ActionUtilities;

/**
 * An action initialised from the resources under a key: <code>key + "Label"</code>,
 * <code>"Mnemonic"</code>, <code>"Accelerator"</code>, <code>"Tooltip"</code> and the icon
 * <code>key + "Icon"</code>. Entries that are missing leave the value unset (a missing icon gives
 * no icon). The key is stored as the action's "Default" value, which the ActionRegister uses to
 * register it.
 */
public abstract class AbstractResourceInitialisedAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private final String m_ResourceKey;

    /**
     * @param resourceKey the resource key of this action, e.g. "editCopy"
     */
    protected AbstractResourceInitialisedAction(String resourceKey)
    {
        m_ResourceKey = resourceKey;
        ActionUtilities.initFromResource(resourceKey, this);
    }

    /**
     * @return the resource key this action was initialised from
     */
    public String getResourceKey()
    {
        return m_ResourceKey;
    }
}
