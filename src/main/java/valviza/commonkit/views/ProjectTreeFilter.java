/*
 * Decides from user preferences which grains appear in project trees. isShown always keeps
 * sessions. It hides every grain of a library project when the library-project preference is off
 * and keeps the project itself. Other grains go to shouldShow, which checks a per-type visibility
 * preference and, for groups that have none, their allowed child types and then their children
 * recursively. Preference keys are built once per grain class and cached in a static map.
 */
package valviza.commonkit.views;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.userprefs.IUserPreferences;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.PSEResource;

public abstract class ProjectTreeFilter {
	// Cache of visibility preference keys per grain type.
	private static final Map<Class<?>, String> s_VisibilityPreferenceKeys = Maps.newHashMap();
	
	/**
	 * Returns true if the given Grain should be included in ProjectTrees *if* it arrives there.
	 * This method takes into account all necessary filtering other than checking for null or hidden ancestors.
	 */
	public static boolean isShown(Grain grain) {
		if (grain instanceof Session) {
			return true;
		}

		Project project = grain.getProject();
		if (project != null) {
			if (project.isLibraryProject()) {
				boolean showLibraryProject = UserPreferencesLocator.get().getBoolean("libraryProject.showInSession", true);
				if (!showLibraryProject) {
					return false;
				}
			}

			if (grain == project) {
				return true;
			}
		}
		
		return shouldShow(project, grain);
	}
	
	/**
	 * Returns a new unmodifiable list in the original order and leaves the input list untouched.
	 */
	public static <T extends Grain> List<T> filterInvisibleGrains(List<T> grains) {
		List<T> list = new ArrayList<T>();
		for (T grain : grains) {
			if (isShown(grain)) {
				list.add(grain);
			}
		}
		return Collections.unmodifiableList(list);
	}

	private static boolean shouldShow(Project project, Grain grain) {
		Boolean pref = getShowPreference(grain.getClass());
		// An explicit per-type preference wins even for groups, so their children are not
		// examined.
		if (pref != null) {
			return pref;
		}

		if (!(grain instanceof Group)) {
			return true;
		}

		Group group = (Group) grain;

		// When the project displays empty groups, a group is visible if any type it may contain is
		// explicitly set to show, even when it has no children.
		if ((project != null) && project.getDisplayEmptyGroups()) {
			Set<Class<? extends Grain>> allowed = group.getAllowedChildren();
			if (allowed != null) {
				for (Class<? extends Grain> clazz : allowed) {
					if (Boolean.TRUE.equals(getShowPreference(clazz))) {
						return true;
					}
				}
			}
		}

		// Otherwise a group is shown only if some descendant would be shown; a group whose
		// children all resolve to hidden is hidden too.
		for (Grain child : group.getChildren()) {
			if (shouldShow(project, child)) {
				return true;
			}
		}

		return false;
	}

	private static Boolean getShowPreference(Class<? extends Grain> grainType) {
		String key = getVisibilityPreferenceKeyForGrain(grainType);
		IUserPreferences prefs = UserPreferencesLocator.get();
		// Null means no preference is stored, which lets callers tell an unset type from one
		// explicitly set to true or false.
		return prefs.containsKey(key) ? Boolean.valueOf(prefs.getBoolean(key, true)) : null;
	}

	private static String getVisibilityPreferenceKeyForGrain(Class<? extends Grain> grainType) {
		String key = s_VisibilityPreferenceKeys.get(grainType);
		if (key == null) {
			key = PSEResource.getInstance().getKeyFor(grainType) + ".showInProjectTree";
			s_VisibilityPreferenceKeys.put(grainType, key);
		}
		return key;
	}
}
