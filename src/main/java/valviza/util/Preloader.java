package valviza.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashSet;

/**
 * This class forcibly preloads a group of classes to avoid extra loading during critical operations.
 */
public class Preloader
{
	/**
	 * Holds every class visited, including those outside the prefix, so each is examined once and
	 * cyclic references end.
	 */
	private HashSet<Class<?>>	m_LoadedClasses = new HashSet<Class<?>>();
	private String			m_Prefix;
	
	/**
	 * Creates a preloader that only follows the dependencies of types from packages with names starting with prefix.
	 */
	public Preloader(String prefix)
	{
		m_Prefix = prefix;
	}
	
	/**
	 * Loads a class with a given name.
	 */
	public void load(String name)
	{
		try
		{
		    // Class.forName(String) also initializes the class, running its static initializers.
		    load(Class.forName(name));
		}
		catch (ClassNotFoundException exc)
		{
			// An unknown name is reported and skipped; callers never see the exception.
			Debug.caught(exc);
		}
	}
	
	/**
	 * Loads a class with all its parents and dependencies.
	 */
	public void load(Class<?> clazz)
	{
		// The size difference counts only classes first visited by this call, including ones
		// outside the prefix whose members are not followed.
		int count = m_LoadedClasses.size();
		Date start = new Date();
	
		internalLoad(clazz);
		
		Date end = new Date();
		Debug.log("Preload of " + clazz.getName() + " took " + (end.getTime() - start.getTime()) + "ms " +
			"(" + (m_LoadedClasses.size() - count) + " classes loaded)", 4);
	}
	
	private void internalLoad(Class<?> clazz)
	{
	    if (null == clazz)
	    {
	    	return;
	    }
	    
	    // Only one array level is unwrapped, so for int[][] the class examined next is int[].
	    if (clazz.isArray())
	    {
	    	clazz = clazz.getComponentType();
	    }
	    
		// Each class is only visited once.
		if (!m_LoadedClasses.add(clazz))
		{
			return;
		}
		
		// Primitives, classes without a package and classes outside the prefix stay in the visited
		// set, but their own members are not followed.
		if (clazz.isPrimitive() ||
		    null == clazz.getPackage() ||
		    !clazz.getPackage().getName().startsWith(m_Prefix))
		{
	          return;
		}

		// Inner classes:
		Class<?>[]	classes = clazz.getDeclaredClasses();
		for (int i = 0; i != classes.length; ++i)
		{
			internalLoad(classes[i]);
		}
		
		// Fields:
		Field[]	fields = clazz.getDeclaredFields();
		for (int i = 0; i != fields.length; ++i)
		{
			internalLoad(fields[i].getType());
		}

		// Constructors:
		Constructor<?>[] constructors = clazz.getDeclaredConstructors();
		for (int i = 0; i != constructors.length; ++i)
		{
			classes = constructors[i].getParameterTypes();
			for (int j = 0; j != classes.length; ++j)
			{
				internalLoad(classes[j]);
			}
			
			classes = constructors[i].getExceptionTypes();
			for (int j = 0; j != classes.length; ++j)
			{
				internalLoad(classes[j]);
			}
		}
		
		// Methods:
		Method[] methods = clazz.getDeclaredMethods();
		for (int i = 0; i != methods.length; ++i)
		{
			internalLoad(methods[i].getReturnType());
			
			classes = methods[i].getParameterTypes();
			for (int j = 0; j != classes.length; ++j)
			{
				internalLoad(classes[j]);
			}
			
			classes = methods[i].getExceptionTypes();
			for (int j = 0; j != classes.length; ++j)
			{
				internalLoad(classes[j]);
			}
		}
			
		classes = clazz.getInterfaces();
		for (int i = 0; i != classes.length; ++i)
		{
			internalLoad(classes[i]);
		}
		
		internalLoad(clazz.getSuperclass());
	}
}
