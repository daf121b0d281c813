/*
 * Builds the display-options store for the schedule palette from the user preferences service, the
 * workspace instance and its own key prefix.
 */
package valviza.gpromskit.views.palette;

import valviza.common.swing.palette.DisplayOptionsStore;
import valviza.commonkit.models.Workspace;
import valviza.userprefs.IUserPreferences;
import valviza.util.Factory;
import valviza.util.ServiceLocator;

public class ScheduleDisplayOptionsStoreFactory implements Factory<DisplayOptionsStore, Void> {

    /**
     * This prefix is the only difference from the topology factory.
     */
    final static String PREF_KEY_PREFIX = "Palette.Schedule";

    @Override
    public DisplayOptionsStore create(Void parameters) {
        IUserPreferences userPreferences = ServiceLocator.get(IUserPreferences.class);

        return new DisplayOptionsStoreImpl(PREF_KEY_PREFIX, userPreferences, Workspace.getInstance());
    }
}
