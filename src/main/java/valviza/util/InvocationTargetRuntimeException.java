package valviza.util;

/**
 * A {@link RuntimeException} which wraps another {@link Throwable}.
 */
@SuppressWarnings("serial")
public class InvocationTargetRuntimeException
    extends RuntimeException
{
    public InvocationTargetRuntimeException(Throwable cause)
    {
        // The detail message defaults to the cause's toString.
        super(cause);
    }
}
