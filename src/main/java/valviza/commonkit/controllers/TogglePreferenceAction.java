package valviza.commonkit.controllers;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import valviza.userprefs.UserPreferencesLocator;

/**
 * Action that toggles a boolean user-preference backed on/off option which is kept
 * synchronised with the corresponding UI setting.
 */
public class TogglePreferenceAction extends AbstractResourceInitialisedAction {
    private final String m_UserPreferenceKey;
    private final boolean m_InvertActionSelection;

    /**
     * The action's SELECTED_KEY shows the opposite of the stored preference.
     */
    public static Action createInverseAction(String propertyKey, String userPreference) {
        return new TogglePreferenceAction(propertyKey, userPreference, true);
    }

    /**
     * Construct with key to resource properties and the name of the preference controlled by this toggle action.
     * On construction, the state-less toggle's SELECTED_KEY is explicitly set based on the stored preference.
     *
     * @param propertyKey    the key for the properties lookup.
     * @param userPreference the preference key.
     */
    public TogglePreferenceAction(String propertyKey, String userPreference) {
        this(propertyKey, userPreference, false);
    }

    private TogglePreferenceAction(String propertyKey, String userPreference, boolean invertActionSelection) {
        super(propertyKey);
        m_UserPreferenceKey = userPreference;
        m_InvertActionSelection = invertActionSelection;
        // Brings SELECTED_KEY in line with the stored preference from construction on.
        updateSelectionFromPreferences();
    }

    /**
     * Update the internal state of this Action based on whether the underlying control preference is active.
     */
    public void updateSelectionFromPreferences() {
        setUserPreferenceSelected(isUserPreferenceSelected());
    }

    /**
     * Flips the stored preference, not the displayed state, so the inverse action toggles the same
     * preference.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        // Toggle my enabled state, and display
        setUserPreferenceSelected(!isUserPreferenceSelected());
    }

    /**
     * Returns current toggle setting, as backed in user preferences.
     *
     * @return {@code true} if the state is 'on'.
     */
    public final boolean isUserPreferenceSelected() {
        // An absent preference reads as false.
        return (UserPreferencesLocator.get().getBoolean(m_UserPreferenceKey, false));
    }

    /**
     * Stores the preference and sets the value of this action's SELECTED_KEY property.
     */
    public final void setUserPreferenceSelected(boolean selected) {
        UserPreferencesLocator.get().putBoolean(m_UserPreferenceKey, selected);
        // The preference always stores the uninverted value. For the inverse action, true is
        // stored while SELECTED_KEY is false.
        putValue(Action.SELECTED_KEY, m_InvertActionSelection ^ selected);
    }
}
