package valviza.userprefs;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.SwingUtilities;

import valviza.util.ErrorService;

/**
 * This class provides a mechanism for registering preference panel pages prior to the creation of the preference pane
 * itself.
 *
 * <p/>See {@link valviza.userprefs.PreferencesPanel#getInstance()} for details.
 *
 */
public final class PreferencePageRegister
{
	private PreferencePageRegister()
	{
	}

	//////////////////

	private static List<Runnable> s_Runners = Lists.newArrayList();

	//////////////////

	/**
	 * To enable delayed updating of the Preferences Panel, i.e. only when it is required, the task of adding a page
	 * to the PreferencesPanel is registered but performed later.
	 *
	 * @param runner
	 */
	public static void addPreferencePageInstaller(final Runnable runner)
	{
		// Callers must be on the event dispatch thread. The list has no other synchronisation.
		ErrorService.errorIfFalse(SwingUtilities.isEventDispatchThread());

		//// Register a Runnable which will add a page to the PreferencesPanel.
		s_Runners.add(runner);
	}

	/**
	 * Returns the registered page adders and clears the register.
	 *
	 * @return
	 */
	public static List<Runnable> getAndClearRunners()
	{
		ErrorService.errorIfFalse(SwingUtilities.isEventDispatchThread());

		// The caller gets the old list, and later registrations go into a fresh one, so each
		// installer is handed out only once.
		final List<Runnable> result = s_Runners;

		s_Runners = Lists.newArrayList();

		return result;
	}
}
