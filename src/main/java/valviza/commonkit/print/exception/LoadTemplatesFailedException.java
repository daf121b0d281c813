/*
 * Checked exception with a fixed message, wrapping the parse or I/O failure raised while loading
 * page templates.
 */
package valviza.commonkit.print.exception;

public class LoadTemplatesFailedException extends Exception
{
    public LoadTemplatesFailedException(Throwable cause)
    {
        super("Failed to load JClass page templates.", cause);
    }
}
