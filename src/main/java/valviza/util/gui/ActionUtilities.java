package valviza.util.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

import valviza.util.Debug;
import valviza.util.PSEResource;

/**
 * Action utilities are methods that provide capability to initialize an
 * Action from a resource file.
 *
 */
public class ActionUtilities
{
    /**
     * intialize an action from the resources.<br>
     * The keys used in resource file are:<br>
     * <ul>
     * <li><i>&lt;key&gt;</i>&nbsp;<min>Label</min></li>
     * <li><i>&lt;key&gt;</i>&nbsp;<min>Mnemonic</min></li>
     * <li><i>&lt;key&gt;</i>&nbsp;<min>Icon</min></li>
     * <li><i>&lt;key&gt;</i>&nbsp;<min>Tooltip</min></li>
     * <li><i>&lt;key&gt;</i>&nbsp;<min>Accelerator</min></li>
     * </ul>
     *
     * @param resourceKey key into resource file
     * @param action Action to manipulate
     */
    public static void initFromResource(String resourceKey, Action action)
    {
        // getActionKey prefers "Default" over the name, so an action registered after this call is
        // keyed by resourceKey.
        action.putValue("Default", resourceKey);
        initActionLabel(resourceKey, action);
        initActionMnemonic(resourceKey, action);
        initActionAccelerator(resourceKey, action);
        initActionIcon(resourceKey, action);
        initActionTooltip(resourceKey, action);
    }


    /**
     * (Re-)Initialize the label from the resource bundle string
     * associated with <code><i>resourceKey</i> + "Label"</code>.
     *
     * @param key  The key into the resource bundle.
     * @param action <code>Action</code> object being initialized.
     * @see #initFromResource(String, Action)
     * @see PSEResource
     */
    private static void initActionLabel(String key, Action action)
    {
        // Label and tooltip are macro-expanded; mnemonic and accelerator use the raw resource
        // string.
        String label = getMacroExpandedResourceString(key + "Label");

        if (label != null) {
            Debug.log(action.toString() + ": label is " + label, 5);
            action.putValue(Action.NAME, label);
        }
    }

    /**
     * Get the resource string but macro-expand() the variables used.
     *
     * @param key Resource key
     * @return Macro-expanded resource
     * @see PSEResource
     */
    private static String getMacroExpandedResourceString(String key)
    {
        return PSEResource.INSTANCE.getMacroExpandedString(key);
    }


    /**
     * (Re-)Create the mnemonic from the resource bundle string
     * associated with <nobr>&lt;<var>key</var>&gt;Mnemonic</nobr>.
     * A null
     * mnemonic has no effect.
     *
     * @param key  The key into the resource bundle from which to
     *             get mnemonic information.
     * @param action the action to change
     * @see #initFromResource(String, Action)
     */
    private static void initActionMnemonic(String key, Action action)
    {
        String mnemonic = getResourceString(key + "Mnemonic");
        if (mnemonic != null) {
            // Only the first character counts, and an empty string throws here. Lower-case ASCII
            // letters are upper-cased because letter key codes equal the upper-case character,
            // e.g. "x" (120) becomes 'X' (88).
            int vk = (int) mnemonic.charAt(0);
            if (vk >= 'a' && vk <= 'z') {
                vk -= ('a' - 'A');
            }
            Debug.log(action.toString() + ": mnemonic is " + mnemonic, 5);
            action.putValue(Action.MNEMONIC_KEY, vk);
        }
    }

    /**
     * Get a specified key from the resource bundle. This method is a
     * convenience for those using action factories.
     *
     * @param key the key to find in the resource bundle.
     * @return string or null if not found.
     */
    private static String getResourceString(String key)
    {
        return PSEResource.INSTANCE.getString(key);
    }


    /**
     * (Re-)Define the accelerator from the resource bundle string
     * associated with <code><i>key</i> + "Accelerator"</code>.
     * A null
     * accelerator has no effect.<br>
     * Note that accelerator uses getKeyStroke to get the key, thus
     * the format for calling this may be obscure. The following
     * makes reasonable examples:
     * <nobr>&nbsp;Delete - DELETE</nobr>
     * <nobr>&nbsp;Z - control Z</nobr>
     * <nobr>&nbsp;shift UP</nobr>
     * <nobr>&nbsp;shift alt DELETE</nobr>
     * <nobr>&nbsp;Y - ctrl shift Y</nobr>
     * <p>
     *
     * @see KeyStroke#getKeyStroke(String)
     * @param key  The key into the resource bundle from which to
     *             get accelerator information.
     * @param action the action to change
     */
    private static void initActionAccelerator(String key, Action action)
    {
        String accelerator = getResourceString(key + "Accelerator");

        if (accelerator != null) {
            // Returns null when the text does not follow the space-separated "modifiers key" form;
            // such entries are warned about and ignored.
            KeyStroke k = KeyStroke.getKeyStroke(accelerator);

            if (k == null) {
                Debug.warn("Invalid accelerator for " + key + ": " + accelerator);
            } else {
                Debug.log(action.toString() + ": accelerator is " + accelerator, 5);
                action.putValue(Action.ACCELERATOR_KEY, k);
            }
        }
    }

    /**
     * (Re-)Create the small icon from the resource bundle string
     * associated with <nobr>&lt;<var>key</var>&gt;Icon</nobr>.
     * A null
     * icon has no effect.
     *
     * @param key  The key into the resource bundle from which to
     *             get icon information.
     * @param action the action to change
     * @see #initFromResource(String, Action)
     */
    private static void initActionIcon(String key, Action action)
    {
        // The icon comes from ImageCache under key + "Icon", not from the resource bundle string.
        Icon icon = ImageCache.getIcon(key + "Icon");

        if (icon != null) {
            Debug.log(action.toString() + ": icon is " + icon, 5);
            action.putValue(Action.SMALL_ICON, icon);
        }
    }

    /**
     * (Re-)Initialize the tooltip from the resource bundle string
     * associated with <code><i>key</i> + "Tooltip"</code>.
     * @param key  The key into the resource bundle from which to
     *             get tooltip information.
     * @param action the action to change
     * <p>
     * The tooltip is the macro-expanded string for
     * <code><var>key</var> + "Tooltip"</code>.
     * A null tooltip has no effect.
     */
    private static void initActionTooltip(String key, Action action)
    {
        String tooltip = getMacroExpandedResourceString(key + "Tooltip");

        if (tooltip != null) {
            Debug.log(action.toString() + ": tooltip is " + tooltip, 5);
            // SHORT_DESCRIPTION is the value Swing buttons and menu items show as their tooltip.
            // As with the other fields, a missing resource leaves the current value as it is.
            action.putValue(Action.SHORT_DESCRIPTION, tooltip);
        }
    }
}
