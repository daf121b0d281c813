package valviza.gpromskit.unitspec.umsbase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.exolab.castor.xml.XMLFieldHandler;

/**
 * Provides access to either single or repeated constraints for Castor serialization
 */
public class ConstraintHandler extends XMLFieldHandler
{
	private static final String GETTER = "getConstraint";
	private static final String SETTER = "setConstraint";
	private static final String ADDER = "addConstraint";

	/**
	 * The cache maps each runtime class to its accessors. It is filled on first use, and entries
	 * are never removed.
	 */
	private static HashMap<Class<?>, Accessors> s_CachedMethods =
			new HashMap<Class<?>, ConstraintHandler.Accessors> ();

	/**
	 * Represents set/getter methods associated with either single or repeated constraints
	 */
	private static class Accessors
	{
		/** Gets the constraint value(s) from the parent object */  
		private final Method m_Getter;
		/** Sets (adds) the constraint value(s) to the parent object */
		private final Method m_Setter;

		/**
		 * Constructor
		 * @param getter the method to get values from the parent
		 * @param setter the method to set values in the parent
		 */
		public Accessors (Method getter, Method setter)
		{
			this.m_Getter = getter;
			this.m_Setter = setter;
		}

		/**
		 * Get the value
		 * @param target
		 * @return the value of the method
		 */
		public Object get (Object target)
		{
			try
			{
				// The getter is looked up with no parameters, so it is invoked with no arguments.
				return m_Getter.invoke (target);
			}
			catch (IllegalAccessException exc)
			{
				throw new IllegalStateException ("Could not access get method");
			}
			catch (InvocationTargetException exc)
			{
				// The accessor's own exception arrives wrapped; only its text is carried, not the
				// exception as a cause.
				throw new IllegalStateException ("An error occurred getting constraint value(s)" +
						" from " + target.getClass ().getName () + ": " + exc.toString ());
			}
		}

		/**
		 * Set the value
		 * @param target
		 * @param value 
		 */
		public void set (Object target, Object value)
		{
			try
			{
				// For repeated constraints, the method here is addConstraint, so each call appends
				// one value rather than replacing.
				m_Setter.invoke (target, value);
			}
			catch (IllegalAccessException exc)
			{
				throw new IllegalStateException ("Could not access set method");
			}
			catch (InvocationTargetException exc)
			{
				throw new IllegalStateException ("An error occurred setting constraint value(s)" +
						" in " + target.getClass ().getName () + ": " + exc.toString ());
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.exolab.castor.xml.XMLFieldHandler#getValue(java.lang.Object)
	 */
	@Override
	public Object getValue (Object obj) throws IllegalStateException
	{
		return getAccessors (obj).get (obj);
	}

	/*
	 * (non-Javadoc)
	 * @see org.exolab.castor.xml.XMLFieldHandler#setValue(java.lang.Object, java.lang.Object)
	 */
	@Override
	public void setValue (Object obj, Object value) throws IllegalStateException, IllegalArgumentException
	{
		getAccessors (obj).set (obj, value);
	}

	/*
	 * (non-Javadoc)
	 * @see org.exolab.castor.xml.XMLFieldHandler#newInstance(java.lang.Object)
	 */
	@Override
	public Object newInstance (Object parent)
	{
		// This is just a wrapper, no instances are created.
		throw new IllegalArgumentException ("NYI: " + parent.getClass ().getName ());
	}

	/**
	 * Gets the Accessors for target object
	 * @param target an object that knows what its constraints are
	 * @return the Accessors used to get and set the target's constraints
	 */
	private static Accessors getAccessors (Object target)
	{
		Class<?> targetClass = target.getClass ();
		// The lookup is by exact runtime class, so each subclass gets its own cache entry.
		Accessors access = s_CachedMethods.get (targetClass);

		if (access == null)
		{
			// Find 'getter'
			Method getter;
			try
			{
				// getMethod finds only a public getConstraint taking no parameters, inherited ones
				// included.
				getter = targetClass.getMethod (GETTER);
			}
			catch (NoSuchMethodException exc)
			{
				throw new IllegalStateException ("No constraint accessor method in class " +
						targetClass.getName ());
			}

			// Find 'setter' or 'adder'
			Method setter;
			try
			{
				// setConstraint is preferred; addConstraint is tried only when no suitable setter
				// exists. A class with neither throws IllegalStateException.
				setter = getSetterMethod (targetClass);
			}
			catch (NoSuchMethodException e)
			{
				try
				{
					setter = getAdderMethod (targetClass);
				}
				catch (NoSuchMethodException exc)
				{
					throw new IllegalStateException ("No set/add constraint method in class " +
							targetClass.getName ());
				}
			}

			access = new Accessors (getter, setter);
			s_CachedMethods.put (targetClass, access);
		}

		return access;
	}

	/**
	 * Gets the single constraint handler setter method
	 * @param clazz
	 * @return the handler setter method
	 * @throws NoSuchMethodException if single constraint handler setter method is not found in clazz
	 */
	private static Method getSetterMethod (Class<?> clazz) throws NoSuchMethodException
	{
		// getMethods lists public methods, inherited ones included. The first matching overload is
		// returned.
		Method[] mthds = clazz.getMethods ();
		for (Method m : mthds)
		{
			if (m.getName ().equals (SETTER))
			{
				if (methodHasSingleConstraintTypeParameter (m))
					return m;
			}
		}

		throw new NoSuchMethodException ();
	}

	/**
	 * Determines whether an add/set method has a single constraint type parameter
	 * @param method
	 * @return true iff the method has a single constraint type parameter
	 */
	private static boolean methodHasSingleConstraintTypeParameter (Method method)
	{
		// The match is by simple name only, so a ConstraintType class from any package qualifies.
		return method.getParameterTypes ().length == 1 &&
				"ConstraintType".equals (method.getParameterTypes ()[0].getSimpleName ());
	}

	/**
	 * Gets the repeated constraint handler adder method
	 * @param clazz
	 * @return the handler adder method
	 * @throws NoSuchMethodException if repeated constraint handler adder method is not found in clazz
	 */
	private static Method getAdderMethod (Class<?> clazz) throws NoSuchMethodException
	{
		Method[] mthds = clazz.getMethods ();
		for (Method m : mthds)
		{
			if (m.getName ().equals (ADDER))
			{
				if (methodHasSingleConstraintTypeParameter (m))
					return m;
			}
		}

		throw new NoSuchMethodException ();
	}
}
