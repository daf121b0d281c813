/*
 * Declares a typed key-value store for user preferences. Strings, booleans, integers, doubles,
 * colors and string lists are put under a key and read back by getters that each take an extra def
 * argument, and listeners can watch every key or a single one.
 */
package valviza.userprefs;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This interface can be used to store and retrieve 
 * user preferences.
 */
public interface IUserPreferences {

	boolean containsKey( String key );
	
	Set< String > keySet( );
	
	void putString( String key, String value );
	void putBoolean( String key, boolean value );
	void putInteger( String key, int value );
	void putDouble( String key, double value );
	void putStrings( String key, Iterable< String > values );
	void putColor( String key, Color value );
	
	String getString( String key, String def );
	boolean getBoolean( String key, boolean def );
	int getInteger( String key, int def );
	double getDouble( String key, double def );
	Color	getColor( String key, Color def );
	/**
	 * Unlike the other getters, these two take a separator argument, defSeparator, instead of a
	 * default of the returned type.
	 */
	List< String > getStrings( String key, String defSeparator );
	Map< String, String > getKeyValuePairs(String key, String defSeparator);

	void addPropertyChangeListener( PropertyChangeListener listener );
	void addPropertyChangeListener( String key, PropertyChangeListener listener );
	
	void removePropertyChangeListener( PropertyChangeListener listener );
	void removePropertyChangeListener( String key, PropertyChangeListener listener );

}
