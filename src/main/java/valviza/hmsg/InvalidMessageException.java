/*
 * Signals unusable message or group data, carrying either a text or a wrapped read error. Being
 * unchecked, it can leave MessageGroupIterator.next, which may not throw IOException.
 */
package valviza.hmsg;

/**
 * Thrown when the message text or group data is inconsistent, for example a group that ends
 * before it starts or ends without having been opened. It is unchecked, so it can pass through
 * listener and group processor callbacks.
 */
public class InvalidMessageException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    /**
     * @param message description of the inconsistency
     */
    public InvalidMessageException(String message)
    {
        super(message);
    }

    /**
     * @param cause the error that made the message data unusable
     */
    public InvalidMessageException(Exception cause)
    {
        super(cause);
    }
}
