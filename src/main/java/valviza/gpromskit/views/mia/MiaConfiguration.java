package valviza.gpromskit.views.mia;

import valviza.userprefs.UserPreferencesLocator;

/**
 * Contains variables that can be used to configure how MIAs are selected by the user.
 */
public class MiaConfiguration
{
    /**
     * The user preference that determines whether the user can enter text directly for an MIA.
     */
    public static final String ALLOW_DIRECT_EDITING_PREFERENCE = "allowDirectEditingInMiaAwareControls";

    /**
     * Not instantiable; all members are static.
     */
    private MiaConfiguration()
    {
        // static only
    }

    /**
     * Returns whether the user is allowed to directly edit MIAs rather than use the MIA navigation
     * tree.
     * 
     * @return True if the user is allowed to directly edit, else false.
     */
    public static boolean isDirectEditingAllowed()
    {
        // Direct editing stays allowed when the preference has never been set.
        return UserPreferencesLocator
                .get()
                    .getBoolean(ALLOW_DIRECT_EDITING_PREFERENCE,
                                true);
    }
}
