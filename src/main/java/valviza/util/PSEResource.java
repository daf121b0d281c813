package valviza.util;

import com.google.common.primitives.Floats;
import com.google.common.primitives.Ints;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

/**
 * Provides access to the properties from the PSEResources bundle.
 *
 */
public class PSEResource extends HashMap<String, String>
{
    /**
     * Created eagerly; the constructor is private. Plain HashMap operations still work, and put is
     * overridden to track class keys.
     */
    public static final PSEResource INSTANCE = new PSEResource();

    public static final String XOPTION_PREFIX = "commandlineXOption.";

    /**
     * The label for a component e.g. the text on a button.
     */
    public static final String LABEL = "Label";

    /**
     * The Mnemonic for a component e.g. an underline character in the label.
     */
    public static final String MNEMONIC = "Mnemonic";

    /**
     * The accelerator for a component e.g. the keyboard shortcut.
     */
    public static final String ACCELERATOR = "Accelerator";

    /**
     * The icon for a component e.g. the image on a button.
     */
    public static final String ICON = "Icon";

    /**
     * The tooltip for a component.  The value can contain an accelerator
     * shortcut key.
     */
    public static final String TOOLTIP = "Tooltip";

    /**
     * Components are also given keys for where on the main menu the item
     * is located.
     */
    public static final String MENU = "Menu";

    /**
     * JMenuItems and JButtons have types to define behaviour e.g. groupings.
     */
    public static final String TYPE = "Type";

    /**
     * Used for setting the selected property on a JCheckBox
     */
    public static final String SELECTED = "Selected";

    /**
     * Used for setting the enabled state of a JMenuItem e.g.
     * &lt;KeyOfAction&gt;.disabled = true
     */
    public static final String DISABLED = "Disabled";

    /**
     * The key for the PSEResource is derived using the class name and this suffix,
     * e.g. a class <code>foo.FooPanel</code> might have its key obtained from the
     * property <code>foo.FooPanel.key</code>.
     */
    private static final String CLASS_KEY_SUFFIX = ".key";

    /**
     * The map between classnames and their actual keys,
     * from which {@link PSEResource} objects can be looked up.
     */
    private final BidiMap m_ClassNameToKeyBiMap;

    /**
     * Obtains the instance of a PSEResource.
     *
     * @return the instance
     */
    public static final PSEResource getInstance()
    {
        return INSTANCE;
    }

    /**
     * Create the instance to return.
     */
    private PSEResource()
    {
        // A BidiMap provides bidirectional map that allows the mapping of key to value,
        // or value to key.
        // We use it to allow us to find keys for classes and visa versa.
        m_ClassNameToKeyBiMap = new DualHashBidiMap();
    }

    @Override
    public String put(String key, String value)
    {
        // For example, "foo.FooPanel.key" = "fooPanel" records foo.FooPanel <-> fooPanel. The map
        // stays one-to-one, so reusing a value moves it away from the previous class name.
        if (key.endsWith(CLASS_KEY_SUFFIX))
        {
            // there is a key on the end of the key - bit confusing!
            // the key of the class is actually the value.
            String className = key.substring(0, key.lastIndexOf(CLASS_KEY_SUFFIX));
            m_ClassNameToKeyBiMap.put(className, value);
        }

        // The raw property is stored as well, so getString still sees it.
        return super.put(key, value);
    }

    @Override
    public String remove(Object key)
    {
        // this method has no meaning for this class.
        throw new UnsupportedOperationException();
    }

    /**
     * Return string with given key or null if not found.
     *
     * @param key the key of the string to find.
     * @return the value of that key or null if not found.
     */
    public String getString(String key)
    { 
        String str = null;
        try
        { 
            // Returns null for a missing key.
            str = get(key);
        }
        catch(MissingResourceException mre)
        { 
            //in case of missing resource return null
        }
        return str;
    }

    /**
     * Find the String value for the given key and get any substituted tokens.
     *
     * @param key the key for which the value is to be obtained, expanding any tokens.
     * @return the expanded token, or <code>null</code> if <code>key</code> is not the
     * key to any resource.
     */
    public String getMacroExpandedString(String key)
    {
        String original = getString(key);
        if(null == original)
        {
            return null;
        }
        // Replaces $name$ tokens with the values of other keys through PSEResourceTokenHandler.
        return new TextTokenReplacer(original, new PSEResourceTokenHandler()).getReplacedText();
    }

    /**
     * Add the given bundle to this PSEResource
     *
     * @param bundle the bundle to be added
     *
     * @return <code>true</code> is the bundle can be found and added.
     */
    public boolean addBundle(String bundle)
    {
        boolean status = true; // innocent till proven guilty ...
        try
        {
            // The bundle is located for the default locale and loaded through
            // EncryptedResourceBundleControl.
            ResourceBundle rb = ResourceBundle.getBundle(bundle, Locale.getDefault(),
                                                         new EncryptedResourceBundleControl());

            // getKeys also includes keys from parent bundles. Values replace any earlier entry
            // with the same key.
            Enumeration<String> keys = rb.getKeys();
            while (keys.hasMoreElements())
            {
                String key  = keys.nextElement();
                String value = rb.getString(key);
                // Goes through the overridden put, so ".key" entries also update the class map.
                put(key, value);
            }
        }
        catch (MissingResourceException mre)
        {
            // apparently guilty.
            status = false;
        }
        // False only when the bundle cannot be found; other exceptions propagate.
        return status;
    }

    /**
     * Add an integer into the PSEResource.
     *
     * @param key the key the integer refers to.
     * @param value the value of the integer.
     */
    public void put(String key, int value)
    {
        // Calls super.put directly, so the ".key" class mapping is skipped for typed values.
        super.put(key, String.valueOf(value));
    }

    /**
     * Add a boolean into the PSEResource.
     *
     * @param key the key the boolean refers to.
     * @param value the value of the boolean.
     */
    public void put(String key, boolean value)
    {
        // Stored as "true" or "false", which getBoolean reads back.
        super.put(key, Boolean.toString(value));
    }

    /**
     * Add a float into the PSEResource.
     *
     * @param key the key the float refers to.
     * @param value the value of the float.
     */
    public void put(String key, float value)
    {
        // Calls super.put directly, like the other typed puts, so ".key" handling is skipped.
        super.put(key, String.valueOf(value));
    }

    /**
     * If the value in the properties is an integer then return it.
     * The integer is represented in the properties as a string.
     * This method parses it back to an integer.
     * 
     * @param key the key that the string to parse belongs to.
     * @return if the string value of the value of the key in
     *         the properties-file can be parsed as an integer return 
     *        the integer otherwise return null.
     * @see Ints
     */
    public Integer getInteger(String key)
    {
        String s = getString(key);
        if (s == null)
        {
            return null;
        }
        // delegate to Guava to attempt the parsing - we're just moving the types.
        return Ints.tryParse(s);
    }
    
    /**
     * Find a float from the current resource for the given key.
     * If the value in the properties is a float then return it.
     * The float is represented in the properties as a string.
     * This method parses it back to an float.
     * 
     * @param key the key that the string to parse belongs to.
     * @return if the string value of the value of the key in 
     * the properties-file can be parsed as an float return
     * the float otherwise return null.
     * @see Floats
     */
    public Float getFloat(String key)
    {
        String s = getString(key);
        if (s == null)
        {
            return null;
        }
        // delegate to Guava to attempt the parsing - we're just moving the types.
        return Floats.tryParse(s);        
    }

    /**
     * Get the boolean for the given key.
     *
     * @param key the key for which the boolean needs to be found.
     * @return true if the property value for the key exists and is true
     */
    public boolean getBoolean(String key)
    {
        // A missing key, or any text other than "true" in any case, gives false.
        return Boolean.parseBoolean(getString(key));
    }
    /**
     * Get a collection (array) of strings for the given key.
     *
     * @param key the key for which the value (tokenizable) is to be obtained
     * @return the array of strings which form a concatenated string for the key,
     * as per the documented behaviour of {@link StringUtils#tokenize(String)},
     * or an empty array if the key is not found.
     */
    public String[] getStringArray(String key)
    {
        // first get the string
        String s = getString(key);
        if (s == null)
            return new String[0];
        // then tokenize it
        return StringUtils.tokenize(getString(key));
    }

    /**
     * Get the URL for a resource.  The resource should be on the class path.
     *
     * @param key the key for which the URL of the concatenated string is to be obtained.
     * @return the URL of the resource or null if it could not be found.
     */
    public URL getResource(String key)
    {
        String name = getString(key);
        URL url = null;
        if (name != null)
        {
            // Resolved by this class's class loader, so the name is a class-path path without a
            // leading '/'.
            url = (getClass().getClassLoader()).getResource(name);
        }
        return url;
    }

    /**
     * Get the {@link InputStream} for the resource with the given key,
     * if it is found in the {@link PSEResource}.
     *
     * @param key the key for which the resource is to be obtained, from which the
     * {@link InputStream} needs to be created.
     * @return the stream which can be used to read the resource, or <code>null</code>
     * if the key does not correspond to a valid resource.
     */
    public InputStream getResourceAsStream(String key)
    {
        String path = getString(key);
        if(null == path)
        {
            return null;
        }
        return getClass().getClassLoader().getResourceAsStream(path);
    }

    /**
     * Get text from a file referred to using the resource key.
     *
     * @param key the key to be used to look up the resource, the text of which needs to be
     * obtained.
     * @return the text of the resource in plain text form, using the default charset
     * to interpret the resource.
     */
    public String getText(String key)
    {
        URL url = getResource(key);

        try
        {
            // Never returns null. A missing key or a read failure yields an explanatory message in
            // place of the text.
            return (null == url) ? "Resource key " + key + " not defined" :
                FileUtilities.readTextFromUrlUsingDefaultCharset(url);
        }
        catch (IOException exc)
        {
            return "Error retrieving text using resource key '" + key + "' from URL " + url +
                    ": " + exc.getMessage();
        }
    }

    /**
     * Locate the key for the given class.  See also {@link #getClassFor(String)}.
     *
     * @param clazz the class from which the key needs to be obtained.
     * @return the key which is the reference
     */
    public String getKeyFor(Class<?> clazz)
    {
       // Null when the class has no ".key" entry. Nested classes are looked up by their binary
       // name, e.g. "foo.Outer$Inner".
       return (String) m_ClassNameToKeyBiMap.get(clazz.getName());
    }

    /**
     * Return the Class that corresponds to a given key.
     *
     * @param key the key to be found
     * @return the Class represented by the <em>key</em>, or
     * <code>null</code> if the key is not recognised.
     */
    public Class<?> getClassFor(String key)
    {
        // due to the bidirectional nature of the Map
        // then we may find the classname corresponding to a key effectively
        // by using the inverseBidiMap().
        String className = (String) m_ClassNameToKeyBiMap.inverseBidiMap().get(key);
        if (className == null)
        {
            return null;
        }

        try
        {
            // Loads and initialises the class through this class's loader.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // A key that maps to an unloadable class is a runtime error, unlike an unknown key,
            // which gives null.
            throw new RuntimeException(
                "Failed to find the Class which property key '" + key + "' refers to.");
        }
    }

    /**
     * For debugging - print the complete resource
     */
    public void print()
    {
        Iterator<String> keys = keySet().iterator();

        while(keys.hasNext())
        {
            String key = keys.next();
            String value = getString(key);
            // Values are read through getString, the same lookup other callers use.
            Debug.log("Key = '" + key + "', Value = '" + value + "'");
        }
    }
}
