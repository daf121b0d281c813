/* Stand-in for the old NetBeans editor library (org.netbeans.editor): binds a key stroke to the
   named action of the editor kit ("key-bindings" setting). */
package org.netbeans.editor;

import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/**
 * Key binding of one key stroke to a kit action name.
 */
public class MultiKeyBinding extends JTextComponent.KeyBinding
{
	/**
	 * This stub holds only the one key stroke, unlike the library's MultiKeyBinding, which can
	 * also bind a sequence of key strokes.
	 */
	public MultiKeyBinding(KeyStroke key, String actionName)
	{
		super(key, actionName);
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof MultiKeyBinding))
		{
			return false;
		}
		MultiKeyBinding other = (MultiKeyBinding) o;
		return (key == null ? other.key == null : key.equals(other.key))
			&& (actionName == null ? other.actionName == null : actionName.equals(other.actionName));
	}

	@Override
	public int hashCode()
	{
		return (key == null ? 0 : key.hashCode()) ^ (actionName == null ? 0 : actionName.hashCode());
	}
}
