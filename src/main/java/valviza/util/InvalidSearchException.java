package valviza.util;

/**
 * This exception is used to indicate that a
 * search cannot be performed.
 */
@SuppressWarnings("serial")
public class InvalidSearchException extends Exception
{

    /**
     * Encapsulate a string message
     * 
     * @param message
     */
    public InvalidSearchException(String message)
    {
        super(message);
    }

    /**
     * Encapsulate a cause exception
     * 
     * @param cause
     */
    public InvalidSearchException(Exception cause)
    {
        // The detail message becomes the cause's toString, as with any Throwable built from a
        // cause.
        super(cause);
    }

    /**
     * Encapsulate a string message together with its cause exception
     * 
     * @param message
     * @param cause
     */
    public InvalidSearchException(String message, Exception cause)
    {
        super(message, cause);
    }

}
