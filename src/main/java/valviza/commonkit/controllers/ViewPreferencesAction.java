package valviza.commonkit.controllers;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;

import valviza.userprefs.IUserPreferencesManager;
import valviza.userprefs.PreferencesDialog;
import valviza.util.gui.DialogUtilities;

/**
 * An action that displays the <code>PreferencesDialog</code>.
 */
public class ViewPreferencesAction extends AbstractResourceInitialisedAction
{
    // private members =========================================================
    
    /** Reference to the preferences manager. */
    private IUserPreferencesManager m_PrefsManager;

    
    // constuctors =============================================================

    /**
     * Instantiates a <code>ViewPreferencesAction</code> that displays
     * the preferences associated with the specified
     * <code>IUserPreferencesManager</code>.
     *
     * @param prefsManager the <code>IUserPreferencesManager</code>
     *      whose preferences are to be displayed
     */
    public ViewPreferencesAction(IUserPreferencesManager prefsManager)
    {
        super("viewPreferences");
                              
        m_PrefsManager = prefsManager;
    }
   
    
    // overridden methods ======================================================
    
    // Inherits javadoc from parent class.
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        PreferencesDialog dialog = new PreferencesDialog(m_PrefsManager);
        // Pack before positioning, so the centring below uses the dialog's final size rather than
        // an unsized window.
        dialog.pack();
        dialog.setLocationRelativeTo(
                DialogUtilities.getWindowForComponent(null));
        // A new dialog is built on every invocation, so it is disposed once setVisible returns
        // instead of being kept for reuse.
        dialog.setVisible(true);
        dialog.dispose();
    }
}
