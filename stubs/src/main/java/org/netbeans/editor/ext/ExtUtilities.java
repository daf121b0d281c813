/* Stand-in for the old NetBeans editor library (org.netbeans.editor.ext): helpers of the extended
   editor. */
package org.netbeans.editor.ext;

import javax.swing.text.JTextComponent;

import org.netbeans.editor.EditorUI;
import org.netbeans.editor.Utilities;

/**
 * Extended editor helpers.
 */
public class ExtUtilities
{
	private ExtUtilities()
	{
	}

	/** @return the extended editor UI of the component, or null */
	public static ExtEditorUI getExtEditorUI(JTextComponent target)
	{
		EditorUI ui = Utilities.getEditorUI(target);
		return (ui instanceof ExtEditorUI) ? (ExtEditorUI) ui : null;
	}
}
