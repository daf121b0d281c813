/* Stand-in for the old NetBeans editor library (org.netbeans.editor): helpers for the settings
   store: colourings ("<name>-coloring"), list settings, and the initializer that stores the
   colourings of the tokens of a token context. */
package org.netbeans.editor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Settings helpers.
 */
public class SettingsUtil
{
	/** Suffix of the setting names holding screen colourings. */
	public static final String COLORING_NAME_SUFFIX = "-coloring";
	/** Suffix of the setting names holding print colourings. */
	public static final String PRINT_COLORING_NAME_SUFFIX = "-print-coloring";

	/**
	 * Print colouring: the screen colouring without its background.
	 */
	public static final Settings.Evaluator defaultPrintColoringEvaluator =
		new PrintColoringEvaluator();

	private SettingsUtil()
	{
	}

	/**
	 * Derives print colourings from the screen colouring of the same name.
	 */
	public static class PrintColoringEvaluator implements Settings.Evaluator
	{
		public Object getValue(Class kitClass, String settingName)
		{
			String name = settingName;
			if (name.endsWith(PRINT_COLORING_NAME_SUFFIX))
			{
				name = name.substring(0, name.length() - PRINT_COLORING_NAME_SUFFIX.length());
			}
			Object screen = Settings.getValue(kitClass, name + COLORING_NAME_SUFFIX);
			return (screen instanceof Coloring) ? update((Coloring) screen) : null;
		}

		protected Coloring update(Coloring c)
		{
			return new Coloring(c.getFont(), c.getFontMode(), c.getForeColor(), null);
		}
	}

	/**
	 * Print colouring with a fixed foreground colour.
	 */
	public static class ForeColorPrintColoringEvaluator extends PrintColoringEvaluator
	{
		private final Color m_ForeColor;

		public ForeColorPrintColoringEvaluator(Color foreColor)
		{
			m_ForeColor = foreColor;
		}

		@Override
		protected Coloring update(Coloring c)
		{
			return new Coloring(c.getFont(), c.getFontMode(), m_ForeColor, null);
		}
	}

	/**
	 * Stores the screen and print colourings of every token of a token context, under the full
	 * token names of the context path.
	 */
	public static abstract class TokenColoringInitializer extends Settings.AbstractInitializer
	{
		private final TokenContext m_TokenContext;

		public TokenColoringInitializer(TokenContext tokenContext)
		{
			super(tokenContext.getNamePrefix() + "token-coloring-initializer");
			m_TokenContext = tokenContext;
		}

		@SuppressWarnings("unchecked")
		public void updateSettingsMap(Class kitClass, Map settingsMap)
		{
			TokenContextPath path = m_TokenContext.getContextPath();
			for (TokenID tokenID : m_TokenContext.getTokenIDs())
			{
				String name = path.getFullTokenName(tokenID);
				Object coloring = getTokenColoring(path, tokenID, false);
				if (coloring != null)
				{
					settingsMap.put(name + COLORING_NAME_SUFFIX, coloring);
				}
				Object printColoring = getTokenColoring(path, tokenID, true);
				if (printColoring != null)
				{
					settingsMap.put(name + PRINT_COLORING_NAME_SUFFIX, printColoring);
				}
			}
		}

		/**
		 * @return a Coloring or a Settings.Evaluator for the token, or null for none
		 */
		public abstract Object getTokenColoring(TokenContextPath tokenContextPath,
			TokenCategory tokenIDOrCategory, boolean printing);
	}

	/**
	 * Puts a colouring into a settings map under "name-coloring".
	 */
	@SuppressWarnings("unchecked")
	public static void setColoring(Map settingsMap, String coloringName, Object newValue)
	{
		settingsMap.put(coloringName + COLORING_NAME_SUFFIX, newValue);
	}

	/**
	 * Sets a colouring for a kit class; with printingSet the print colouring is set as well.
	 */
	public static void setColoring(Class kitClass, String coloringName, Object newValue,
		boolean printingSet)
	{
		Settings.setValue(kitClass, coloringName + COLORING_NAME_SUFFIX, newValue);
		if (printingSet)
		{
			Settings.setValue(kitClass, coloringName + PRINT_COLORING_NAME_SUFFIX, newValue);
		}
	}

	/**
	 * @return the colouring "name-coloring" of the kit class or null
	 */
	public static Coloring getColoring(Class kitClass, String coloringName)
	{
		Object value = Settings.getValue(kitClass, coloringName + COLORING_NAME_SUFFIX);
		return (value instanceof Coloring) ? (Coloring) value : null;
	}

	/**
	 * Adds items to a list setting. Items already in the list are kept once; for key bindings, a
	 * new binding replaces an old binding of the same key.
	 */
	@SuppressWarnings("unchecked")
	public static void updateListSetting(Map settingsMap, String settingName, Object[] addToList)
	{
		List<Object> list = new ArrayList<Object>();
		Object old = settingsMap.get(settingName);
		if (old instanceof Collection)
		{
			list.addAll((Collection<Object>) old);
		}
		else if (old instanceof Object[])
		{
			list.addAll(Arrays.asList((Object[]) old));
		}
		if (addToList != null)
		{
			for (Object item : addToList)
			{
				if (item instanceof MultiKeyBinding)
				{
					for (int i = list.size() - 1; i >= 0; i--)
					{
						Object o = list.get(i);
						if (o instanceof MultiKeyBinding
							&& ((MultiKeyBinding) o).key.equals(((MultiKeyBinding) item).key))
						{
							list.remove(i);
						}
					}
				}
				if (!list.contains(item))
				{
					list.add(item);
				}
			}
		}
		settingsMap.put(settingName, list);
	}

	/**
	 * @return the value as an int, or the default if it is not a number
	 */
	public static int getInteger(Class kitClass, String settingName, int defaultValue)
	{
		Object value = Settings.getValue(kitClass, settingName);
		return (value instanceof Number) ? ((Number) value).intValue() : defaultValue;
	}

	/**
	 * @return the value as a boolean, or the default if it is not a Boolean
	 */
	public static boolean getBoolean(Class kitClass, String settingName, boolean defaultValue)
	{
		Object value = Settings.getValue(kitClass, settingName);
		return (value instanceof Boolean) ? ((Boolean) value).booleanValue() : defaultValue;
	}
}
