package valviza.util;

/**
 * The static error service.
 *
 */
public class ErrorService
{
	public static void error(Throwable t)
	{
		// The service is looked up on every call, so whichever IErrorService is registered at that
		// moment receives the error.
		ServiceLocator.get(IErrorService.class).error(t);
	}

	public static void error(String msg)
	{
		ServiceLocator.get(IErrorService.class).error(msg);
	}

	public static void error(String msg, Throwable t)
	{
		ServiceLocator.get(IErrorService.class).error(msg, t);
	}


	/**
	 * Fires an error if the boolean is false.
	 * @param b the value to compare (expected true)
	 */
	public static void errorIfFalse(boolean b)
	{
		if (!b)
		{
			// Does nothing when b is true. The message carries no detail about the failing
			// condition.
			error("Unexpected 'false' result.");
		}
	}

	/**
	 * Fires an error if the boolean is false.
	 * @param b the value to compare (expected true)
	 * @param msg the message to add to the error
	 */
	public static void errorIfFalse(boolean b, String msg)
	{
		if (!b)
		{
			error("Unexpected 'false' result: " + msg);
		}
	}

	/**
	 * Fires an error if the object is null.
	 * @param ref the object
	 */
	public static void errorIfNull(Object ref)
	{
		if (null == ref)
		{
			error("Unexpected 'null' object.");
		}
	}

	/**
	 * Fires an error if the object is NOT null.
	 * @param ref the object
	 */
	public static void errorIfNotNull(Object ref)
	{
		if (null != ref)
		{
			// The reverse check of errorIfNull: it fires only for a non-null reference.
			error("Unexpected 'non-null' object.");
		}
	}
}
