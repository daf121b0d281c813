package valviza.userprefs;

import javax.swing.JPanel;

/**
 * This interface defines what it takes to be a preferences page - just return a panel. It is up to this class to
 * create its user-interface (GUI).
 *
 */
public interface PreferencesPage
{
	/**
	 * AbstractPreferencesPage rejects a null name or description, and uses the name as its
	 * toString.
	 */
	public String getName();
	public String getDescription();

	//// Return the panel we wish to be displayed:
	public JPanel getPreferencesPanel();
	
	//// Update this page's GUI from the object's preferences utilising the IUserPreferences object:
	public void updatePageFromUserPreferences();
	
	//// Update the object's preferences from this page's GUI utilising the IUserPreferences object:
	public void updateUserPreferencesFromPage();
}
