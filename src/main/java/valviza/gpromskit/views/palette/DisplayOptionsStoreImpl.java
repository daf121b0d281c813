package valviza.gpromskit.views.palette;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.collect.Sets;

import java.io.File;
import java.util.Set;

import valviza.common.swing.palette.DisplayOptions;
import valviza.common.swing.palette.DisplayOptionsStore;
import valviza.common.swing.palette.StandardIconSizes;
import valviza.common.swing.palette.Style;
import valviza.commonkit.models.Workspace;
import valviza.userprefs.IUserPreferences;
import valviza.util.FileUtilities;

/**
 * Stores the display options to user preferences as a means of saving between program sessions.
 * 
 */
public class DisplayOptionsStoreImpl implements DisplayOptionsStore {
	static final String PREF_ICONSIZE_KEY = "DisplayOptions.IconSize";
	static final String PREF_STYLE_KEY = "DisplayOptions.Style";
	static final String PREF_COLLAPSED_GROUPS_KEY = "DisplayOptions.CollapsedGroups";

	private String m_StyleKey;
	private String m_IconSizeKey;
	private String m_CollapsedGroupsKey;
	private IUserPreferences m_UserPreferences;

	/**
	 * @param prefKeyPrefix user preference key prefix common to all palettes. Used by subclasses to
	 *        distinguish a particular type of palette.
	 * @param userPreferences handle to the preferences object.
	 * @param workspace workspace whose file path is part of the collapsed groups key.
	 */
	public DisplayOptionsStoreImpl(String prefKeyPrefix, IUserPreferences userPreferences, Workspace workspace) {
		// Keys are dot-joined: prefix P gives P.DisplayOptions.Style. Style and icon size are
		// shared by all workspaces. Collapsed groups have the workspace path inserted, so each
		// workspace keeps its own set. Joiner rejects a null part with NullPointerException.
		Joiner joiner = Joiner.on(".");
		m_StyleKey = joiner.join(prefKeyPrefix, PREF_STYLE_KEY);
		m_IconSizeKey = joiner.join(prefKeyPrefix, PREF_ICONSIZE_KEY);
		m_CollapsedGroupsKey = joiner.join(prefKeyPrefix, getWorkspacePath(workspace), PREF_COLLAPSED_GROUPS_KEY);
		m_UserPreferences = userPreferences;
	}

	/**
	 * Get the workspace file path for saving into user preferences. If there is no workspace file
	 * then store the preferences under the default workspace file path.
	 * 
	 * @param workspace with which to get workspace file path.
	 * @return workspace file path to use with storing user preferences.
	 */
	@VisibleForTesting
	static String getWorkspacePath(Workspace workspace) {
		// Only the default file is made absolute; a workspace's own file is used as returned. A
		// null workspace throws NullPointerException.
		File file = (workspace.getWorkspaceFile() == null ? Workspace.getDefaultWorkspaceFile().getAbsoluteFile() : workspace
				.getWorkspaceFile());
		return FileUtilities.toStandardString(file);
	}

	@Override
	public DisplayOptions loadDisplayOptions() {
		// Each loader checks this key set first, so an absent entry falls back to its default
		// without reading the preference.
		Set<String> userPrefsKeySet = m_UserPreferences.keySet();

		Style style = loadStyleFromPreferences(userPrefsKeySet);
		int iconSize = loadIconSizeFromPreferences(userPrefsKeySet);
		Set<String> collapsedGroups = loadCollapsedGroupsFromPreferences(userPrefsKeySet);

		return new DisplayOptions(iconSize, style, collapsedGroups);
	}

	/**
	 * Load the palette's style from user preferences. If there isn't any style stored in the
	 * preferences then {@code Style.MIXED} is returned.
	 * 
	 * @param userPrefsKeySet to determine if there is a style stored in preferences.
	 * @return palette style.
	 */
	private Style loadStyleFromPreferences(Set<String> userPrefsKeySet) {
		Style style = Style.MIXED;
		if (userPrefsKeySet.contains(m_StyleKey)) {
			style = Style.parse(m_UserPreferences.getString(m_StyleKey, style.toString()));
		}
		return style;
	}

	/**
	 * Load the palette's icon size from user preferences. If there isn't any icon size stored in
	 * the preferences then {@code StandardIconSizes.MEDIUM} is returned.
	 * 
	 * @param userPrefsKeySet to determine if there is any icon size stored in preferences.
	 * @return palette icon size.
	 */
	private int loadIconSizeFromPreferences(Set<String> userPrefsKeySet) {
		// There is no range check here. A size outside 0 to the large icon size makes the popup's
		// slider constructor throw.
		int iconSize = StandardIconSizes.MEDIUM.size;
		if (userPrefsKeySet.contains(m_IconSizeKey)) {
			iconSize = m_UserPreferences.getInteger(m_IconSizeKey, iconSize);
		}
		return iconSize;
	}

	/**
	 * Load the palette's collapsed groups from user preferences. If there isn't any collapsed
	 * group information stored in the preferences then an empty set is returned.
	 * 
	 * @param userPrefsKeySet to determine if there is any collapsed group information stored in
	 *        preferences.
	 * @return set of groups to be collapsed.
	 */
	private Set<String> loadCollapsedGroupsFromPreferences(Set<String> userPrefsKeySet) {
		Set<String> collapsedGroups = Sets.newHashSet();
		if (userPrefsKeySet.contains(m_CollapsedGroupsKey)) {
			// Copied into a new HashSet, so the result is mutable and separate from the stored
			// value, and duplicates collapse.
			collapsedGroups = Sets.newHashSet(m_UserPreferences.getStrings(m_CollapsedGroupsKey, "[]"));
		}
		return collapsedGroups;
	}

	@Override
	public void storeDisplayOptions(DisplayOptions displayOptions) {
		// All three values are written on every call, whichever one changed. Groups go under this
		// workspace's key.
		m_UserPreferences.putString(m_StyleKey, displayOptions.getStyle().toString());
		m_UserPreferences.putInteger(m_IconSizeKey, displayOptions.getIconSize());
		m_UserPreferences.putStrings(m_CollapsedGroupsKey, displayOptions.getCollapsedGroups());
	}

}
