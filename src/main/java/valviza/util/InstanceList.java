package valviza.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for instantiating classes given by name.
 */
public abstract class InstanceList
{
    /**
     * @param clazz The class of objects to return
     * @param classNames the fully qualified names of the classes (in order)
     * @return a list of objects corresponding to the <code>classNames</code>.
     * @exception IllegalArgumentException If any of the classes cannot be instantiated.
     */
    public static <E> List<E> getInstances(Class<E> clazz, String... classNames) throws IllegalArgumentException
    {
        // Instances are returned in the order of classNames. The first failure discards those
        // already created, and no names gives an empty list.
        final List<E> result = new ArrayList<E>();
        try
        {
            for (String className : classNames)
            {
                // The class is loaded through this class's class loader and needs an accessible
                // no-argument constructor.
                result.add(Class.forName(className).asSubclass(clazz).newInstance());
            }
        }
        catch (ClassCastException ex)
        {
            // The class doesn't extend clazz
            throw new IllegalArgumentException(ex);
        }
        catch (ClassNotFoundException ex)
        {
            // The class couldn't be loaded.
            throw new IllegalArgumentException(ex);
        }
        catch (IllegalAccessException ex)
        {
            // The default constructor couldn't be loaded
            throw new IllegalArgumentException(ex);
        }
        catch (InstantiationException ex)
        {
            // The default constructor couldn't be loaded because there isn't one
            throw new IllegalArgumentException(ex);
        }
        catch (SecurityException ex)
        {
            // Security settings prevent the creation of the class' default constructor
            throw new IllegalArgumentException(ex);
        }
        return result;
    }
}
