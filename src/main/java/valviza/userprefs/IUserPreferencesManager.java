/*
 * Supplies the preferences store and a store call that returns a boolean.
 */
package valviza.userprefs;

public interface IUserPreferencesManager {

	IUserPreferences getUserPreferences( );	
	public boolean storeUserPreferences( );
}
