package valviza.util;

/**
 * Utility class for Throwables or Exceptions. Includes helper functions for inspecting
 * stack traces.
 * 
 */
public class ThrowableUtilities
{
	/**
	 *  Class filters used to exclude unwanted methods.
	 */
	private static final Class<?>[] FILTER_OUT_THESE_CLASSES =
	{
		ThrowableUtilities.class,
		Debug.class
	};

	/**
	 * Static helper to retrieve stack element of the first method call
	 * outside this class and {@link Debug}
	 * 
	 * @return StackTraceElement
	 */
	public static StackTraceElement getStackElement()
	{
		// Frame 0 is this method, which is filtered out. The result is the first frame outside
		// this class and Debug, or null if every frame is filtered.
		StackTraceElement elm[] = (new Throwable()).getStackTrace();
		for (StackTraceElement ste : elm)
		{
			if (!containsClassName(ste.getClassName(), FILTER_OUT_THESE_CLASSES))
			{
				return ste;
			}
		}

		return null;
	}

	/**
	 * Static helper to retrieve stack element of the first method call
	 * whose class is not one of the given classes
	 * @param clazzes
	 * @return StackTraceElement
	 */
	public static StackTraceElement getStackTraceElement(Class<?> ... clazzes)
	{
		StackTraceElement elm[] = (new Throwable()).getStackTrace();
		for (StackTraceElement ste : elm)
		{
			if (!containsClassName(ste.getClassName(), clazzes))
			{
				return ste;
			}
		}
		return null;
	 }

	/**
	 * Returns true if the class name is contained in the the list of classes that follows
	 * @param className
	 * @param clazzes
	 * @return true if the class name is contained in the list of classes
	 */
	private static boolean containsClassName(String className, Class<?> ... clazzes)
	{
		for (Class<?> clazz : clazzes)
		{
			// This is a prefix match, so nested classes such as Debug$Inner are excluded too, as
			// is any class whose name merely starts with the same text.
			if (className.startsWith(clazz.getName()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @param throwable
	 * @return the first stack element of the root cause of the throwable, or null
	 */
	public static StackTraceElement getThrowLocation(Throwable throwable)
	{
	    if (throwable == null)
	    {
	        return null;
	    }
	    // Walks to the innermost cause.
	    for (;throwable.getCause() != null; throwable = throwable.getCause());

	    StackTraceElement[] trace = throwable.getStackTrace();
	    // A trace can be empty when the JVM omits stack traces or the throwable was created
	    // without a writable trace.
	    if (trace.length == 0)
	    {
	        return null;
	    }
	    return trace[0];
	}

	/**
     * Return the first throwable in the chain with a detail message, or {@code throwable}
     * if none.
     * 
     * @param throwable
     * @return the first throwable with a detail message from {@code throwable}
     */
    public static Throwable getFirstThrowableWithDetailMessage(Throwable throwable)
    {
        // Null input returns null.
        for (Throwable thr = throwable; thr != null; thr = thr.getCause())
        {
            if (thr.getMessage() != null)
            {
                return thr;
            }
        }
        return throwable;
    }

    /**
     * Return the last throwable in the chain with a detail message, or the last
     * throwable in the chain if none.
     * 
     * @param throwable
     * @return the last throwable with a detail message from {@code throwable}
     */
    public static Throwable getLastThrowableWithDetailMessage(Throwable throwable)
    {
        Throwable thr = null;
        Throwable prev = null;
        for ( ; throwable != null; throwable = throwable.getCause())
        {
            if (throwable.getMessage() != null)
            {
                thr = throwable;
            }
            prev = throwable;
        }

        // For example, a chain A(message) -> B(no message) -> C(message) gives C, and A -> B with
        // no messages gives B. Null input gives null.
        return thr != null ? thr : prev;
    }
    
    /**
     * Static helper to retrieve abbreviated stack trace
     * @param num the number of elements to return
     * @return an abbreviated stack trace
     */
    public static String smallStackTrace(int num)
    {
    	// Index 0 is this method, so starting at 1 and ending at num + 1 gives num frames starting
    	// with the caller. For example, num 2 gives "caller <- callersCaller".
    	return smallStackTrace(new Throwable(), 1, num + 1);
    }
    
    /**
     * Static helper to retrieve abbreviated stack trace
     * @param t the throwable
     * @param num the number of elements to return
     * @return an abbreviated stack trace
     */
    public static String smallStackTrace(Throwable t, int num)
    {
    	return smallStackTrace(t, 0, num);
    }

    /**
     * Static helper to retrieve abbreviated stack trace
     * @param t the throwable
     * @param start the first element to include
     * @param end the first element to exclude
     * @return an abbreviated stack trace
     */
    private static String smallStackTrace(Throwable t, int start, int end)
    {
    	StackTraceElement elm[] = t.getStackTrace();
    	StringBuilder buf = new StringBuilder();
    	// Fewer frames than requested gives only those available; an empty range gives an empty
    	// string.
    	for (int i = start; i < elm.length && i < end; ++i)
    	{
    		if (i != start)
    		{
    			buf.append(" <- ");
    		}
    		buf.append(elm[i].getMethodName());
    	}
    	return buf.toString();
    }
   
    /**
     * Static helper to retrieve full stack trace
     * @param num the number of elements to return
     * @return a full stack trace
     */
    public static String fullStackTrace(int num)
    {
    	// Skips this method's own frame, as smallStackTrace(int) does.
    	return fullStackTrace(new Throwable(), 1, num + 1);
    }
    
    /**
     * Static helper to retrieve full stack trace
     * @param t the throwable
     * @param num the number of elements to return
     * @return a full stack trace
     */
    public static String fullStackTrace(Throwable t, int num)
    {
    	return fullStackTrace(t, 0, num);
    }

    /**
     * Static helper to retrieve full stack trace
     * @param t the throwable
     * @param start the first element to include
     * @param end the first element to exclude
     * @return a full stack trace
     */
    private static String fullStackTrace(Throwable t, int start, int end)
    {
        StackTraceElement elm[] = t.getStackTrace();
        StringBuilder buf = new StringBuilder();
        for (int i = start; i < elm.length && i < end; ++i)
        {
            if (i != start)
            {
                buf.append("\n");
            }
            // Each frame shows its class, method, and, where known, file and line.
            buf.append(elm[i].toString());
        }
        return buf.toString();
    }
}
