/*
 * Supplies NetBeans editor settings: when the settings framework calls updateSettingsMap, it adds
 * a Ctrl+Backspace binding to "remove-word", builds the default coloring from the user's font and
 * colours, copies the tab, status-bar, line-number and text-limit preferences, turns off the popup
 * menu and sets up brace-match highlighting. The static getters read the global preferences on
 * every call, so later calls reflect newly saved values.
 */
package valviza.commonkit.views;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.KeyStroke;

import org.netbeans.editor.Acceptor;
import org.netbeans.editor.Coloring;
import org.netbeans.editor.MultiKeyBinding;
import org.netbeans.editor.Settings;
import org.netbeans.editor.SettingsUtil;
import org.netbeans.editor.ext.ExtSettingsDefaults;

import valviza.userprefs.IUserPreferences;
import valviza.userprefs.UserPreferencesLocator;

public class EditorSettingsInitializer extends Settings.AbstractInitializer
{
	private static final int DEFAULT_FONT_SIZE = 12;
	private static final String DEFAULT_FONT_NAME = "Monospaced";

	private static final Color DEFAULT_FOREGROUND = Color.black;
	private static final Color DEFAULT_BACKGROUND = Color.white;

	/**
	 * Treats letters, digits and underscore as identifier characters; it is registered under
	 * "identifier-acceptor".
	 */
	private static final class IdentifierAcceptor implements Acceptor 
	{
		public boolean accept(char ch)
		{
			return (Character.isLetterOrDigit(ch) || (ch == '_'));
		}
	}

	public EditorSettingsInitializer()
	{
		// The name is passed to Settings.AbstractInitializer, which identifies the initializer by
		// it.
		this("gmbui-settings-initializer");
	}

	protected EditorSettingsInitializer(String ourName)
	{
		super(ourName);
	}

	@SuppressWarnings("unchecked")
	public void updateSettingsMap(Class kitClass, Map settings)
	{
		// The raw map from the framework is viewed as typed so that values can be put without
		// casts.
		Map<String, Object> settingsMap = settings;

		MultiKeyBinding[] newKeys = new MultiKeyBinding[]
		{
			new MultiKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE,
																								 InputEvent.CTRL_MASK),
																								 "remove-word"),
		};
		// Merges the new binding into the existing key-bindings list.
		SettingsUtil.updateListSetting(settingsMap, "key-bindings", newKeys);

		Font defaultFont = getDefaultFont();
		Color foreColor = getDefaultForegroundColour();
		Color backColor = getDefaultBackgroundColour();

		Coloring defaultColoring = new Coloring(defaultFont, foreColor, backColor);
		SettingsUtil.setColoring(settingsMap, "default", defaultColoring);
		// Both caret colours follow the font colour, so the caret contrasts with the chosen
		// background.
		settingsMap.put("caret-color-insert-mode", foreColor);
		settingsMap.put("caret-color-overwrite-mode", foreColor);

		// user-configurable settings
		IUserPreferences prefs = UserPreferencesLocator.get();
		// Defaults match EditorPreferencesPage, so the editor and the page agree when nothing is
		// stored.
		settingsMap.put("spaces-per-tab", prefs.getInteger("spaces-per-tab", 4));
		settingsMap.put("status-bar-visible", prefs.getBoolean("status-bar-visible", true));
		settingsMap.put("line-number-visible", prefs.getBoolean("line-number-visible", true));
		settingsMap.put("text-limit-line-visible", prefs.getBoolean("text-limit-line-visible", true));
		settingsMap.put("text-limit-width", prefs.getInteger("text-limit-width", 80));

		// override things
		settingsMap.put("popup-menu-enabled", Boolean.FALSE);

		// preserve current coloring of highlight-caret-row and brace matching
		SettingsUtil.updateListSetting(settingsMap,
																	 "coloring-name-list",
																	 new String[]
																	 {
																		 "highlight-caret-row",
																		 "highlight-match-brace"
																	 });

		// initialise brace matching
		settingsMap.put("highlight-match-brace", ExtSettingsDefaults.defaultHighlightMatchBrace);
		// Brace matching uses the library's default highlight flag and coloring.
		SettingsUtil.setColoring(settingsMap, "highlight-match-brace", ExtSettingsDefaults.defaultHighlightMatchBraceColoring);
		
		settingsMap.put("identifier-acceptor", new IdentifierAcceptor());
	}

	public static Font getDefaultFont()
	{
		String family = UserPreferencesLocator.get().getString("editorFont", DEFAULT_FONT_NAME);
		// Every default font is plain style; size and family come from the preferences each time
		// this is called.
		return new Font(family, Font.PLAIN, getFontSize());
	}

	public static Color getDefaultForegroundColour()
	{
		return UserPreferencesLocator.get().getColor("editorFontColor", DEFAULT_FOREGROUND);
	}

	public static Color getDefaultBackgroundColour()
	{
		return UserPreferencesLocator.get().getColor("editorBackColor", DEFAULT_BACKGROUND);
	}

	/**
	 * Falls back to 12 when no editorFontSize is stored.
	 */
	public static int getFontSize()
	{
		return UserPreferencesLocator.get().getInteger("editorFontSize", DEFAULT_FONT_SIZE);
	}
}
