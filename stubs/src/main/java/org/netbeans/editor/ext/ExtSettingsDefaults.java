/* Stand-in for the old NetBeans editor library (org.netbeans.editor.ext): defaults of the extended
   editor settings. */
package org.netbeans.editor.ext;

import java.awt.Color;

import org.netbeans.editor.Coloring;
import org.netbeans.editor.SettingsDefaults;

/**
 * Defaults of the extended settings.
 */
public class ExtSettingsDefaults extends SettingsDefaults
{
	/** Whether the brace matching the one before the caret is highlighted. */
	public static final Boolean defaultHighlightMatchBrace = Boolean.TRUE;
	/** Background of the highlighted braces. */
	public static final Coloring defaultHighlightMatchBraceColoring =
		new Coloring(null, null, new Color(255, 220, 150));
	/** Delay of the editor tool tips, in milliseconds. */
	public static final Integer defaultToolTipInitialDelay = Integer.valueOf(750);

	protected ExtSettingsDefaults()
	{
	}
}
