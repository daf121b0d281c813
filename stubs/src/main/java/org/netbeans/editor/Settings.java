/* Stand-in for the old NetBeans editor library (org.netbeans.editor): the editor settings store.
   Settings are kept per editor kit class; initializers fill the map of every kit class level (the
   map of a kit class starts as a copy of its superclass's map), and explicitly set values win. */
package org.netbeans.editor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.text.EditorKit;

/**
 * Editor settings by kit class and name.
 */
public class Settings
{
	/**
	 * Fills the settings map of one kit class level.
	 */
	public interface Initializer
	{
		String getName();

		/**
		 * @param kitClass kit class whose level is being built
		 * @param settingsMap map to update (setting name to value)
		 */
		void updateSettingsMap(Class kitClass, Map settingsMap);
	}

	/**
	 * Initializer with a name.
	 */
	public static abstract class AbstractInitializer implements Initializer
	{
		private final String m_Name;

		public AbstractInitializer(String name)
		{
			m_Name = name;
		}

		public String getName()
		{
			return m_Name;
		}

		@Override
		public String toString()
		{
			return m_Name;
		}
	}

	/**
	 * A setting value computed when it is read.
	 */
	public interface Evaluator
	{
		Object getValue(Class kitClass, String settingName);
	}

	/**
	 * Told when the settings have been reset or changed.
	 */
	interface ChangeListener
	{
		void settingsChanged();
	}

	private static final class Entry
	{
		final Initializer initializer;
		final int priority;

		Entry(Initializer initializer, int priority)
		{
			this.initializer = initializer;
			this.priority = priority;
		}
	}

	private static final List<Entry> s_Initializers = new ArrayList<Entry>();
	private static final Map<Class, Map<String, Object>> s_ExplicitValues =
		new HashMap<Class, Map<String, Object>>();
	private static final Map<Class, Map<String, Object>> s_KitMaps =
		new HashMap<Class, Map<String, Object>>();
	private static final List<WeakReference<ChangeListener>> s_Listeners =
		new ArrayList<WeakReference<ChangeListener>>();

	private Settings()
	{
	}

	public static void addInitializer(Initializer initializer)
	{
		addInitializer(initializer, 0);
	}

	/**
	 * Adds an initializer, replacing one with the same name. Initializers run in ascending priority,
	 * so a higher priority overrides values of a lower one.
	 */
	public static void addInitializer(Initializer initializer, int priority)
	{
		synchronized (Settings.class)
		{
			removeInitializerImpl(initializer.getName());
			int index = 0;
			while (index < s_Initializers.size() && s_Initializers.get(index).priority <= priority)
			{
				index++;
			}
			s_Initializers.add(index, new Entry(initializer, priority));
			s_KitMaps.clear();
		}
	}

	public static void removeInitializer(String name)
	{
		synchronized (Settings.class)
		{
			removeInitializerImpl(name);
			s_KitMaps.clear();
		}
	}

	private static void removeInitializerImpl(String name)
	{
		for (Iterator<Entry> it = s_Initializers.iterator(); it.hasNext();)
		{
			String other = it.next().initializer.getName();
			if (other != null && other.equals(name))
			{
				it.remove();
			}
		}
	}

	/**
	 * @return the value of the setting for the kit class (evaluators are evaluated), or null
	 */
	public static Object getValue(Class kitClass, String settingName)
	{
		Object value;
		synchronized (Settings.class)
		{
			value = getKitMap(kitClass).get(settingName);
		}
		if (value instanceof Evaluator)
		{
			value = ((Evaluator) value).getValue(kitClass, settingName);
		}
		return value;
	}

	/**
	 * Sets a value at the level of the kit class (a null value removes it) and tells the editors.
	 */
	public static void setValue(Class kitClass, String settingName, Object newValue)
	{
		synchronized (Settings.class)
		{
			Map<String, Object> values = s_ExplicitValues.get(kitClass);
			if (values == null)
			{
				values = new HashMap<String, Object>();
				s_ExplicitValues.put(kitClass, values);
			}
			values.put(settingName, newValue);
			s_KitMaps.clear();
		}
		fireSettingsChanged();
	}

	/**
	 * Drops the built maps, so the initializers run again, and tells the editors.
	 */
	public static void reset()
	{
		synchronized (Settings.class)
		{
			s_KitMaps.clear();
		}
		fireSettingsChanged();
	}

	static void addChangeListener(ChangeListener listener)
	{
		synchronized (s_Listeners)
		{
			s_Listeners.add(new WeakReference<ChangeListener>(listener));
		}
	}

	static void removeChangeListener(ChangeListener listener)
	{
		synchronized (s_Listeners)
		{
			for (Iterator<WeakReference<ChangeListener>> it = s_Listeners.iterator(); it.hasNext();)
			{
				ChangeListener l = it.next().get();
				if (l == null || l == listener)
				{
					it.remove();
				}
			}
		}
	}

	private static void fireSettingsChanged()
	{
		final List<ChangeListener> listeners = new ArrayList<ChangeListener>();
		synchronized (s_Listeners)
		{
			for (Iterator<WeakReference<ChangeListener>> it = s_Listeners.iterator(); it.hasNext();)
			{
				ChangeListener l = it.next().get();
				if (l == null)
				{
					it.remove();
				}
				else
				{
					listeners.add(l);
				}
			}
		}
		Runnable notify = new Runnable()
		{
			public void run()
			{
				for (ChangeListener l : listeners)
				{
					l.settingsChanged();
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread())
		{
			notify.run();
		}
		else
		{
			SwingUtilities.invokeLater(notify);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> getKitMap(Class kitClass)
	{
		Map<String, Object> map = s_KitMaps.get(kitClass);
		if (map != null)
		{
			return map;
		}
		Class superClass = (kitClass == null) ? null : kitClass.getSuperclass();
		if (kitClass != null && kitClass != EditorKit.class && superClass != null
			&& EditorKit.class.isAssignableFrom(superClass))
		{
			map = new HashMap<String, Object>(getKitMap(superClass));
		}
		else
		{
			map = new HashMap<String, Object>();
		}
		for (Entry entry : new ArrayList<Entry>(s_Initializers))
		{
			entry.initializer.updateSettingsMap(kitClass, map);
		}
		Map<String, Object> explicit = s_ExplicitValues.get(kitClass);
		if (explicit != null)
		{
			for (Map.Entry<String, Object> e : explicit.entrySet())
			{
				if (e.getValue() == null)
				{
					map.remove(e.getKey());
				}
				else
				{
					map.put(e.getKey(), e.getValue());
				}
			}
		}
		s_KitMaps.put(kitClass, map);
		return map;
	}
}
