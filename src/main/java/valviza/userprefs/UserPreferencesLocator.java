package valviza.userprefs;

import valviza.util.ServiceLocator;

/**
 * Uses ServiceLocator to access the global IUserPreferences instance
 */
public final class UserPreferencesLocator
{
    /**
     * No instances; all access goes through the static methods.
     */
    private UserPreferencesLocator()
    {

    }

    /**
     * Find the global instance of IUserPreferences
     *
     * @return The registered instance.
     */
    public static IUserPreferences get()
    {
        // Uses the same key as init, so this returns the instance registered there.
        return ServiceLocator.get(IUserPreferences.class);
    }

    /**
     * Initialize the global IUserPreferences service with given implementation
     *
     * @param prefs
     */
    public static void init(IUserPreferences prefs)
    {
        ServiceLocator.register(IUserPreferences.class, prefs);
    }
}
