/*
 * Checked exception whose four constructors simply pass an optional message and cause to
 * Exception.
 */
package valviza.schedule;

public class BadModificationException extends Exception
{
    public BadModificationException()
    {
    }

    public BadModificationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public BadModificationException(String message)
    {
        super(message);
    }

    public BadModificationException(Throwable cause)
    {
        super(cause);
    }
}
