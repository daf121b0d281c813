/* Stand-in for the old NetBeans editor library (org.netbeans.editor): default values of the editor
   settings. */
package org.netbeans.editor;

import java.awt.Color;
import java.awt.Font;

/**
 * Defaults used where the settings give no value.
 */
public class SettingsDefaults
{
	public static final Font defaultFont = new Font("Monospaced", Font.PLAIN, 12);
	public static final Color defaultForeColor = Color.black;
	public static final Color defaultBackColor = Color.white;

	/** Colouring that changes nothing. */
	public static final Coloring emptyColoring = new Coloring();
	public static final Coloring defaultColoring =
		new Coloring(defaultFont, defaultForeColor, defaultBackColor);
	/** Background of guarded (read-only) text. */
	public static final Coloring defaultGuardedColoring =
		new Coloring(null, null, new Color(225, 236, 247));
	public static final Color defaultTextLimitLineColor = new Color(255, 235, 235);
	public static final Integer defaultTabSize = Integer.valueOf(8);
	public static final Integer defaultTextLimitWidth = Integer.valueOf(80);

	protected SettingsDefaults()
	{
	}
}
