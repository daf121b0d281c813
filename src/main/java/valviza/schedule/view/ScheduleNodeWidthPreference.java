package valviza.schedule.view;

import valviza.userprefs.UserPreferencesLocator;

/**
 * The possible width limits for the {@link ScheduleNode}s on the {@link ScheduleGraph}, with a valid user
 * preference implementation.
 */
public enum ScheduleNodeWidthPreference
{

	/** Restrict nodes to a width of 100px */
	SMALL(100, "scheduleWidthSmall"),

	/** Restrict nodes to a width of 150px */
	MEDIUM(150, "scheduleWidthMedium"),

	/** Restrict nodes to a width of 250px */
	LARGE(250, "scheduleWidthLarge"),

	/** Do not restrict node widths */
	UNLIMITED(Integer.MAX_VALUE, "scheduleWidthUnlimited");

	/** The name of the preference setting. */
	private static final String NODE_WIDTH_PREFERENCE = "GST-node-width";

	/** The maximum width of a node in this configuration */
	private final int m_WidthLimit;

	/** The name of the action that will direct to this setting */
	private final String m_ActionName;

	/**
	 * Create a new {@link ScheduleNodeWidthPreference}.
	 *
	 * @param limit - The limit (in pixels)
	 * @param actionName - The name of the action associated with this setting
	 */
	private ScheduleNodeWidthPreference(int limit, String actionName)
	{
		m_WidthLimit = limit;
		m_ActionName = actionName;
	}

	public int getLimit()
	{
		// UNLIMITED returns Integer.MAX_VALUE, so the Math.min clamp in ScheduleNode never reduces
		// a width.
		return m_WidthLimit;
	}

	public String getActionName()
	{
		return m_ActionName;
	}

	/**
	 * Convert a String to a known {@link ScheduleNodeWidthPreference} constant.
	 *
	 * @param s
	 *            - The String to convert.
	 * @return The matching {@link ScheduleNodeWidthPreference} or null if no match was found
	 */
	public static ScheduleNodeWidthPreference fromString(String s)
	{
		if (s == null) return null;

		for (ScheduleNodeWidthPreference pref : ScheduleNodeWidthPreference.values()) {
			// Matches the constant name exactly and case-sensitively, since toString is not
			// overridden.
			if (pref.toString().equals(s)) return pref;
		}
		return null;
	}

	/**
	 * Get the user preference for the node size limit.  Defaults to {@link #MEDIUM}.
	 */
	public static ScheduleNodeWidthPreference getUserPreference()
	{
		// Falls back to MEDIUM's name when nothing has been stored.
		String prefStr = UserPreferencesLocator.get().getString(NODE_WIDTH_PREFERENCE, MEDIUM.toString());
		ScheduleNodeWidthPreference preference = fromString(prefStr);

		if (preference != null) return preference;
		// A stored value that no longer names a constant also falls back to MEDIUM.
		return MEDIUM;
	}

	/**
	 * Push the new setting to the user preference.
	 *
	 * @param preference - The new setting.
	 */
	public static void setUserPreference(ScheduleNodeWidthPreference preference)
	{
		// Stored by constant name, so renaming a constant turns saved settings back into MEDIUM.
		// preference must not be null.
		UserPreferencesLocator.get().putString(NODE_WIDTH_PREFERENCE, preference.toString());
	}

}
