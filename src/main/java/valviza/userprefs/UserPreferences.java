package valviza.userprefs;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import valviza.util.Debug;
import valviza.util.StringUtils;
import valviza.util.gui.ColourUtilities;
import valviza.util.gui.PSESwingUtilities;

/**
 * Implementation of IUserPreferences interface
 * <p>
 * This class also supports storing property values as strings, and setting
 * property values as strings using java Properties class.
 * </p>
 * <p>
 * Colors are stored in the string form produced by
 * <code>ColourUtilities.toString(Color)</code> and read back with
 * <code>ColourUtilities.parse(String)</code>.
 * </p>
 */
public class UserPreferences implements IUserPreferences
{
    /**
     * Holds only values set on this node; inherited values are never copied in. Guarded by this
     * object's monitor. Every stored value is non-null, so a null from the map means "not set
     * here".
     */
    private final Map<String, String> m_Map = new HashMap<String, String>();
    private final String m_Name;
    /**
     * Set once at construction, so the parent must already exist and the chain cannot loop.
     * Lookups recurse up it until a node with no parent. Locks are always taken child first, then
     * parent, so never call into a child while holding a parent's lock.
     */
    protected final UserPreferences m_Parent;
    /** The object to use for property change event firing */
    private PropertyChangeSupport m_PCS = new PropertyChangeSupport(this);

    /**
     * Construct UserPreferences using given UserPreferences object as parent.
     *
     * @param name Name of preference. In the event of validation error a warning message will
     * be logged using the given name.
     * @param parent May be null.
     */
    public UserPreferences(String name, UserPreferences parent)
    {
        // Rejected here because warn() calls isEmpty() on the name.
        if (null == name)
            throw new NullPointerException();

        this.m_Name = name;
        this.m_Parent = parent;
    }

    /**
     * Construct UserPreferences with no parent.
     *
     * @param name Name of preference. In the event of validation error a warning message will
     * be logged using the given name.
     */
    public UserPreferences(String name)
    {
        this(name, null);
    }

    /**
     * Construct UserPreferences with no parent and empty "" name.
     */
    public UserPreferences()
    {
        // An empty name makes warn() leave the name out of its messages.
        this("", null);
    }

    /**
     * Get the name of this UserPreferences.
     *
     * @return The name of this UserPreferences. Never returns null.
     */
    public String getName()
    {
        return this.m_Name;
    }

    /**
     * Remove all stored preferences
     */
    public void clear()
    {
        // Snapshot of one change, taken under the lock so that events can be fired after the lock
        // is released.
        final class RemovedPreference
        {
            final String key;
            final String oldValue;
            final String newValue;

            public RemovedPreference(String key, String oldValue, String newValue)
            {
                this.key = key;
                this.oldValue = oldValue;
                this.newValue = newValue;
            }


        }

        // Build list of pending change events
        List<RemovedPreference> removedList = new ArrayList<RemovedPreference>();

        // oldValue is this node's own value and newValue is what becomes visible from the parent
        // (null at the root). For example, a local "red" over an inherited "red" fires no event.
        synchronized (this)
        {
            for (String key : this.m_Map.keySet())
            {
                String newValue = null;

                if (null != this.m_Parent)
                    newValue = this.m_Parent.get(key, false);

                removedList.add(new RemovedPreference(key, get(key, false), newValue));
            }

            this.m_Map.clear();
        }

        // Finally issue property change events
        for (RemovedPreference pref : removedList)
        {
            // Events fire outside the lock because firePropertyChange waits for the Swing event
            // thread. A listener there that called a synchronized getter would otherwise block
            // while this thread waits for it.
            if (!Objects.equal(pref.newValue, pref.oldValue))
                firePropertyChange(pref.key, pref.oldValue, pref.newValue);
        }
    }

    /**
     * Removes property value identified by given key.
     *
     * @param key Must not be null.
     */
    public void remove(String key)
    {
        if (null == key)
            throw new NullPointerException();

        // Perform "update" inside synchronized block
        String oldValue, newValue;

        synchronized (this)
        {
            // A missing key only logs a warning; the removal and the event check still run.
            if (!this.m_Map.containsKey(key))
                warn("Attempt to remove value for non-existent key '" + key + "'.");

            // Null when the key was only inherited or absent.
            oldValue = this.m_Map.remove(key);

            // Return new inherited property value
            if (null == this.m_Parent)
            {
                newValue = null;
            }
            else
            {
                newValue = this.m_Parent.get(key, false);
            }
        }

        // Fire event after synchronized update
        if (!Objects.equal(newValue, oldValue))
            firePropertyChange(key, oldValue, newValue);
    }

    /**
     * Recursively add all keys in this collection and it's parent to the given
     * set.
     *
     * @param keySet Must not be null
     */
    private synchronized void fillKeySet(Set<String> keySet)
    {
        // This lock stays held while the parent adds its keys, the same child-then-parent order as
        // get().
        for (String key : this.m_Map.keySet())
            keySet.add(key);

        if (null != this.m_Parent)
            this.m_Parent.fillKeySet(keySet);
    }

    /**
     * Returns a set containing all keys of properties in this collection and
     * it's ancestors.
     *
     * @return A Set from a HashSet. Will never be null.
     */
    @Override
    public Set<String> keySet()
    {
        // A fresh copy on each call, so changing it does not touch the preferences. Keys present
        // at several levels appear once.
        Set<String> keySet = new HashSet<String>();
        fillKeySet(keySet);
        return keySet;
    }

    /**
     * Store supplied string under given key.<br> The previous value (inherited
     * or not) will be overwritten.<br> If the value changes, a property change
     * event is fired <b>after</b> the property value is updated.<br> This method
     * assumes that <code>value</code> is valid for setting this property. Null
     * values are not supported.
     *
     * @param key Must not be null.
     * @param value Must not be null.
     */
    private void put(String key, String value)
    {
        if (null == key)
            throw new NullPointerException();

        if (null == value)
            throw new NullPointerException();

        // Perform "update" inside synchronized block

        String oldValue;

        synchronized (this)
        {
            // Compared with the effective value, inherited values included. Putting a value equal
            // to the inherited one stores nothing locally, so the key keeps following the parent.
            // The event's oldValue may be an inherited value.
            oldValue = get(key, false);

            // If new value is already in store, ignore this property change
            if (!Objects.equal(value, oldValue))
                this.m_Map.put(key, value);
        }

        // Fire event after synchronized update
        if (!Objects.equal(value, oldValue))
            firePropertyChange(key, oldValue, value);
    }

    /**
     * Store supplied String in the field identified by key.<br> The previous
     * value (inherited or not) will be overwritten.<br> If the value changes, a
     * property change event is fired <b>after</b> the property value is stored.<br>
     *
     * @param key Must not be null.
     * @param value Must not be null.
     */
    @Override
    public void putString(String key, String value)
    {
        put(key, value);
    }

    /**
     * Store supplied boolean under given key. The previous value (inherited or
     * not) will be overwritten.
     *
     * @param key Must not be null.
     * @param value
     */
    @Override
    public void putBoolean(String key, boolean value)
    {
        put(key, Boolean.toString(value));
    }

    /**
     * Store supplied integer under given key. The previous value (inherited or
     * not) will be overwritten.
     *
     * @param key Must not be null.
     * @param value
     */
    @Override
    public void putInteger(String key, int value)
    {
        put(key, Integer.toString(value));
    }

    /**
     * Store supplied double under given key. The previous value (inherited or
     * not) will be overwritten.
     *
     * @param key Must not be null.
     * @param value
     */
    @Override
    public void putDouble(String key, double value)
    {
        // Double.toString output reads back exactly through getDouble; for example, 0.1 is stored
        // as "0.1".
        put(key, Double.toString(value));
    }

    /**
     * Store supplied color under given key. The previous value (inherited or
     * not) will be overwritten.<br> Internally this Color will be stored by
     * calling <code>ColourUtilities.toString(Color)</code> on
     * <code>value</code>.
     *
     * @param key Must not be null.
     * @param value Must not be null.
     */
    @Override
    public void putColor(String key, Color value)
    {
        put(key, ColourUtilities.toString(value));
    }

    /**
     * Check for existence of value under given key. Inherited values are
     * considered.
     *
     * @param key Must not be null.
     * @return True if getString(key) would not return null, otherwise false.
     */
    @Override
    public boolean containsKey(String key)
    {
        // True even for an empty stored string, which getColor treats as not set.
        return get(key, false) != null;
    }

    /**
     * Get property as string.<br> If key does not exist, and if there are
     * ancestor nodes, then ancestor will be searched, and if not found null is
     * returned.
     *
     * @param key Must not be null.
     * @param warnWhenMissing If true, a warning message will be logged if
     * <code>key</code> does not exist in this or any the ancestor nodes.
     * @return Property string, or null if not found and not inherited.
     */
    private synchronized String get(String key, boolean warnWhenMissing)
    {
        if (null == key)
            throw new NullPointerException();

        // A local value hides the parent's even when it fails to parse as the requested type; the
        // typed getters then ask the parent themselves.
        String val = this.m_Map.get(key);

        if (val != null)
            return val;

        // Not found, consult parent
        if (this.m_Parent == null)
        {
            // Only the root warns, so the message carries the root node's name rather than the
            // caller's.
            if (warnWhenMissing)
                warn("Key '" + key + "' not found.");

            return null;
        }

        return this.m_Parent.get(key, warnWhenMissing);
    }

    /**
     * Get single string value.
     *
     * @param key Must not be null.
     * @param defaultValue Must not be null.
     * @return A string.<br> If <code>key</code> is not found then
     * <code>defaultValue</code> is returned.
     */
    @Override
    public synchronized String getString(String key, String defaultValue)
    {
        if (null == defaultValue)
            throw new NullPointerException();

        // Warns when the key is missing at every level, then the default is returned.
        String stringValue = get(key, true);

        if (stringValue == null)
            return defaultValue;

        return stringValue;
    }

    /**
     * Get boolean value.
     *
     * @param key Must not be null
     * @param defaultValue
     * @return A boolean value.<br> If <code>key</code> is not found then
     * <code>defaultValue</code> is returned.<br> If <code>key</code> is found
     * but cannot be parsed as a valid boolean value, then a warning will be
     * logged and the parent is consulted, or <code>defaultValue</code> is
     * returned if there is no parent.
     */
    @Override
    public synchronized boolean getBoolean(String key, boolean defaultValue)
    {
        // Case is ignored: "TRUE" reads as true and "False" as false. Values such as "yes" or "1"
        // take the invalid path.
        String stringValue = get(key, true);

        if (stringValue == null)
            return defaultValue;

        // Allow any string that can be parsed as true by parseBoolean to be considered true
        if (Boolean.parseBoolean(stringValue))
            return true;

        // As for true, allow any string that can be parsed as "false"
        if (Boolean.toString(false).equalsIgnoreCase(stringValue))
            return false;

        // Invalid value
        if (null == this.m_Parent)
        {
            warnInvalidTypeUsingDefault(key, "boolean", stringValue);
            return defaultValue;
        }

        // If the invalid value was inherited, the parent finds it again and warns again, once per
        // level, until the root returns the default.
        warnInvalidTypeConsultingParent(key, "boolean");
        return this.m_Parent.getBoolean(key, defaultValue);
    }

    /**
     * Get integer value.
     *
     * @param key Must not be null.
     * @param defaultValue
     * @return An integer value.<br> If <code>key</code> is not found then
     * <code>defaultValue</code> is returned.<br> If <code>key</code> is found
     * but cannot be parsed as a valid integer value, then a warning will be
     * logged and the parent is consulted, or <code>defaultValue</code> is
     * returned if there is no parent.
     */
    @Override
    public synchronized int getInteger(String key, int defaultValue)
    {
        String stringValue = get(key, true);

        if (stringValue == null)
            return defaultValue;

        try
        {
            // parseInt takes an optional sign and decimal digits only. "42" and "-7" parse; " 42",
            // "4.0" and values outside the int range do not.
            return Integer.parseInt(stringValue);
        }
        catch (NumberFormatException ex)
        {
            // fall through
        }

        // Invalid value
        if (null == this.m_Parent)
        {
            warnInvalidTypeUsingDefault(key, "integer", stringValue);
            return defaultValue;
        }

        warnInvalidTypeConsultingParent(key, "integer");
        return this.m_Parent.getInteger(key, defaultValue);
    }

    /**
     * Get double value.
     *
     * @param key Must not be null.
     * @param defaultValue
     * @return A double value.<br> If <code>key</code> is not found then
     * <code>defaultValue</code> is returned.<br> If <code>key</code> is found
     * but cannot be parsed as a valid double value, then a warning will be
     * logged and the parent is consulted, or <code>defaultValue</code> is
     * returned if there is no parent.
     */
    @Override
    public synchronized double getDouble(String key, double defaultValue)
    {
        String stringValue = get(key, true);

        if (stringValue == null)
            return defaultValue;

        try
        {
            // parseDouble also accepts surrounding whitespace, "NaN" and "Infinity". A value too
            // large, such as "1e400", becomes Infinity rather than failing.
            return Double.parseDouble(stringValue);
        }
        catch (NumberFormatException ex)
        {
            // fall through
        }

        // Invalid value
        if (null == this.m_Parent)
        {
            warnInvalidTypeUsingDefault(key, "double", stringValue);
            return defaultValue;
        }

        warnInvalidTypeConsultingParent(key, "double");
        return this.m_Parent.getDouble(key, defaultValue);
    }

    /**
     * Get single Color value.
     *
     * @param key Must not be null
     * @param defaultValue Must not be null
     * @return A color if <code>key</code> exists and is valid color value,
     * otherwise the default value.<br> If <code>key</code> exists but is not a
     * valid color value then a warning will be logged and the parent is
     * consulted, or <code>defaultValue</code> is returned if there is no parent.
     */
    @Override
    public synchronized Color getColor(String key, Color defaultValue)
    {
        if (null == defaultValue)
            throw new NullPointerException();

        String stringValue = get(key, true);

        // An empty string counts as not set. The default is returned with no warning and the
        // parent is not consulted, so an empty local value masks an inherited colour.
        if (stringValue == null || stringValue.isEmpty())
            return defaultValue;

        Color col = ColourUtilities.parse(stringValue);

        if (col != null)
            return col;

        if (null == this.m_Parent)
        {
            warnInvalidTypeUsingDefault(key, "Color", stringValue);
            return defaultValue;
        }

        warnInvalidTypeConsultingParent(key, "Color");
        return this.m_Parent.getColor(key, defaultValue);
    }

    /**
     * Get string array from property identified by given key<br> The returned
     * list supports all iterator operations but may not support other methods
     * such as add, insert, indexOf and subList.
     *
     * @param key Must not be null
     * @param defaultEncodedString A sequence of string values encoded as shown
     * below.<br> Must not be null.<br> The default string will be used if key
     * is not found or if the value of <code>key</code> cannot be parsed.
     * <ul> <li><code>[]</code> Empty string array.</li>
     * <li><code>[string1, ...]</code> Contents of one or more strings separated
     * by commas. Starting and trailing whitespace in each string will be
     * omitted</li></ul>
     * @return A list containing zero or more strings
     */
    @Override
    public List<String> getStrings(String key, String defaultEncodedString)
    {
        if (null == defaultEncodedString)
            throw new NullPointerException();

        // See if key exists
        String stringValue = get(key, true);

        // If found, but data is not valid, warn and fall thru
        if (stringValue != null)
        {
            List<String> result = parseStringArray(stringValue);
            if (result != null)
                return result;
        }

        // No match, parse default value
        // If there is no parent, just return default value
        if (null == this.m_Parent)
        {
            // If there was a value, but it's not valid format,
            // warn about the failure
            if (stringValue != null)
                warnInvalidTypeUsingDefault(key, "StringArray", stringValue);

            List<String> defaults = parseStringArray(defaultEncodedString);

            if (defaults != null)
                return defaults;

            // Thrown only at the root. A child passes a bad default up to its parent, and it is
            // checked there.
            throw new IllegalArgumentException("Invalid default String Array: " + defaultEncodedString);
        }

        // If there is a parent, warn and pass the request on to it
        warnInvalidTypeConsultingParent(key, "StringArray");
        // The parent repeats the lookup from its own level. If no level holds a value, the root
        // parses the default.
        return m_Parent.getStrings(key, defaultEncodedString);
    }

    @Override
    public void putStrings(String key, Iterable<String> strings)
    {
        for (String s : strings)
        {
            // Commas are the element separator, so an element containing one could not be read
            // back. A null element fails here with NullPointerException.
            if (s.indexOf(',') != -1)
                throw new IllegalArgumentException("Unsupported character in StringArray property:" + s);
        }

        // The list prints as "[a, b]" for ("a", "b") and as "[]" for no elements, which is the
        // bracket form parseStringArray reads.
        put(key, ImmutableList.copyOf(strings).toString());
    }

    /**
     * Get a map of key-value pairs from property identified by given key
     *
     * @param key Must not be null
     * @param defaultEncodedString A sequence of key-value pair encoded as shown
     * below.<br> Must not be null.<br> The default string will be used if key
     * is not found or if the value of <code>key</code> cannot be parsed.
     * Default string must be in a valid key-value pair format<br>
     * <ul>
     * <li><code>[]</code>Empty string for an empty map</li>
     * <li><code>[key1=value1,...]</code> Contents of one or more <li>key=value
     * pair strings separated by commas. The key-value pair string must be in
     * the specified format.<br> Starting and trailing whitespace in each string
     * will be omitted</li> </ul>
     * @return A map containing zero or more key-value pairs
     */
    @Override
    public Map<String, String> getKeyValuePairs(String key, String defaultEncodedString)
    {
        if (null == defaultEncodedString)
            throw new NullPointerException();

        // Checked only when assertions are enabled. Otherwise a bad default becomes an empty map
        // at the root.
        assert parseKeyValuePairs(defaultEncodedString) != null;

        // See if key exists
        String stringValue = get(key, true);

        // If found, but data is not valid, warn and fall thru
        if (stringValue != null)
        {
            Map<String, String> result = parseKeyValuePairs(stringValue);
            if (result != null)
                return result;
        }

        // No match, parse default value
        // If there is no parent, just return default value
        if (null == this.m_Parent)
        {
            // If there was a value, but it's not valid format,
            // warn about the failure
            if (stringValue != null)
                warnInvalidTypeUsingDefault(key, "KeyValue", stringValue);

            Map<String, String> defaults = parseKeyValuePairs(defaultEncodedString);

            if (defaults != null)
                return defaults;

            // Unlike getStrings, an invalid default gives an empty map here rather than an
            // exception.
            return Collections.emptyMap();
        }

        // If there is a parent, warn and pass the request on to it
        warnInvalidTypeConsultingParent(key, "KeyValue");
        return m_Parent.getKeyValuePairs(key, defaultEncodedString);
    }

    /**
     * Parses string representation of a key-value pair map.<br> Any whitespace
     * at the beginning and end of each key and value will be omitted.
     *
     * @param str The string to parse. May be null.
     * @return null if str cannot be parsed as a string array according to the
     * rules documented for method
     * {@link #parseStringArray(java.lang.String)}, or if any element is not a
     * single key=value pair.
     */
    private static Map<String, String> parseKeyValuePairs(String str)
    {
        List<String> pairs = parseStringArray(str);

        if (pairs == null)
            return null;

        Map<String, String> result = new HashMap<String, String>(pairs.size());

        for (String pair : pairs)
        {
            // split drops trailing empty parts. "a=1" gives 2 parts, while "a=" gives 1 and
            // "a=1=2" gives 3, and both of those are rejected. "=1" yields an empty key. A
            // repeated key keeps its last value. For example, "[a=1, b = 2]" becomes {a=1, b=2}.
            String[] keyValue = pair.split("=");

            if (keyValue.length != 2)
                return null;

            result.put(keyValue[0].trim(), keyValue[1].trim());
        }

        return result;
    }

    /**
     * Parses string representation of a string array.<br> Any whitespace at the
     * beginning and end of each string will be omitted.
     *
     * @param str The string. May be null.
     * @return null if str cannot be parsed as a string array according to the
     * rules documented for method
     * {@link #getStrings(java.lang.String, java.lang.String)} otherwise a list
     * containing the values in the array, if any.
     */
    private static List<String> parseStringArray(String str)
    {
        // Preconditions
        if (str == null)
            return null;

        String elems;

        // Only a trailing ']' selects the bracket form, and anything before the first '[' is
        // ignored, so "x[a]" reads as "a". "[a, b" has no trailing bracket and is split as plain
        // text, keeping the '['. "a]" has no '[' and is rejected.
        if (str.endsWith("]"))
        {
            int bracket = str.indexOf('[');
            if (bracket == -1)
                return null;

            elems = str.substring(bracket + 1, str.length() - 1);
        }
        else
        { // presume it is a comma separated list now
            elems = str;
        }

        // "[]", "[  ]" and a blank string all give an empty list.
        if (elems.trim().isEmpty())
            return Collections.emptyList();

        // Arrays.asList gives a fixed-size list, so add and remove fail on it. The empty case
        // returns an immutable list.
        return Arrays.asList(StringUtils.splitSimpleValues(elems));
    }

    /**
     * Get all preferences in this instance as Properties object
     *
     * @return A Properties object
     */
    private synchronized Properties getProperties()
    {
        // keySet() includes ancestors' keys, so inherited keys are written with their effective
        // values. Loading the output into another node stores them as local values.
        Properties props = new SortedProperties();
        for (String key : keySet())
        {
            // We handle String values only in this method so we don't
            // have to worry about calling putXXX methods based on type.
            props.setProperty(key, get(key, true));
        }
        return props;
    }

    /** Properties that enumerate their keys in sorted order, so stored output is sorted */
    private static final class SortedProperties extends Properties
    {

        /**
         * Returns a sorted snapshot of the keys. The cast holds because entries are added only
         * through setProperty, which takes String keys.
         */
        @Override
        public synchronized Enumeration keys()
        {
            Enumeration keysEnum = super.keys();
            Vector<String> keyList = new Vector<String>();
            while (keysEnum.hasMoreElements())
            {
                keyList.add((String) keysEnum.nextElement());
            }
            Collections.sort(keyList);
            return keyList.elements();
        }
    }

    /**
     * Store all properties from given Properties object.
     *
     * @param props Must not be null.
     */
    private void putProperties(Properties props)
    {
        // Each key goes through put, so every changed key fires its own event, and values equal to
        // inherited ones are not stored locally.
        for (Object key : props.keySet())
        {
            // We handle String values only in this method so we don't
            // have to worry about calling putXXX methods based on type.
            putString((String) key, (String) props.get(key));
        }
    }

    /**
     * Store all preferences in this Preference node to given OutputStream in a
     * format suitable for loading into a Preference node
     *
     * @param out
     * @exception IOException
     * @see java.util.Properties#store(java.io.OutputStream, java.lang.String)
     */
    public void store(OutputStream out)
            throws IOException
    {
        getProperties().store(out, "UserPreferences");
    }

    /**
     * Store all preferences in this Preference node to given Writer in a format
     * suitable for loading into a Preference node
     *
     * @param out
     * @exception IOException
     * @see java.util.Properties#store(java.io.Writer, java.lang.String)
     */
    public void store(Writer out)
            throws IOException
    {
        getProperties().store(out, "UserPreferences");
    }

    /**
     * Load preferences from given input stream
     *
     * @param in
     *
     * @throws IOException
     * @see java.util.Properties#load(java.io.InputStream)
     */
    public void load(InputStream in)
            throws IOException
    {
        // Merges into the current values: keys absent from the input keep their values.
        Properties props = new Properties();

        props.load(in);
        putProperties(props);
    }

    /**
     * Load preferences from given Reader
     *
     * @param in
     *
     * @throws IOException
     * @see java.util.Properties#load(java.io.Reader)
     */
    public void load(Reader in)
            throws IOException
    {
        // Merges into the current values: keys absent from the input keep their values.
        Properties props = new Properties();

        props.load(in);
        putProperties(props);
    }

    /**
     * Log a warning identifying UserPreferences name as context.
     */
    protected void warn(String msg)
    {
        if (!m_Name.isEmpty())
            Debug.warn("UserPreferences '" + m_Name + "': " + msg);
        else
            Debug.warn("UserPreferences: " + msg);
    }

    private void warnInvalidTypeUsingDefault(String key, String type, String value)
    {
        warn("Key '" + key + "' does not identify a " + type + " value; found '" + value
                + "'. Using default value instead.");
    }

    private void warnInvalidTypeConsultingParent(String key, String type)
    {
        warn("Key '" + key + "' does not identify a " + type + " value. Attempting to "
                + "retrieve a compatible value from parent.");
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        m_PCS.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        m_PCS.removePropertyChangeListener(listener);
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        m_PCS.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        m_PCS.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Waits for the Swing event thread to run the listeners, so callers must release this node's
     * lock before calling it.
     */
    private void firePropertyChange(final String propertyName,
            final Object oldValue,
            final Object newValue)
    {
        // Deliver the event on the Swing event thread and wait until it is handled.
        PSESwingUtilities.invokeAndWaitNoInterrupted(new Runnable()
        {

            @Override
            public void run()
            {
                m_PCS.firePropertyChange(propertyName, oldValue, newValue);
            }
        });
    }
}
