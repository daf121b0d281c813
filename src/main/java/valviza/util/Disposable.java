package valviza.util;

/**
 * Provides an interface for classes that need to declare that resources they are holding should be
 * discarded.
 * 
 */
public interface Disposable
{
	/**
	 * Disposed of any stored resources such as file handles etc.
	 */
	public void dispose();

	// *******************************************************************************************
	/**
	 * Provides a set of utilities for use with Disposable instances
	 */
	public class Utilities
	{
		/**
		 * Disposes of the specified object if it is a disposable.
		 *
		 * @param object
		 *            The object to dispose of
		 */
		public static void dispose(Object object)
		{
			// Objects that are not Disposable, and null, are ignored without error.
			if (object instanceof Disposable)
			{
				((Disposable) object).dispose();
			}
		}

		// *******************************************************************************************
		/**
		 * Disposes of the specified object if a flag is set to do so.
		 *
		 * @param object
		 *            The object to dispose of
		 * @param condition
		 *            Whether to dispose of the object
		 */
		public static void dispose(Object object, boolean condition)
		{
			if (condition)
			{
				// When condition is false, nothing happens, even for a Disposable.
				dispose(object);
			}
		}
	}

}
