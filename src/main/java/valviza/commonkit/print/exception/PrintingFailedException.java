/*
 * Checked exception with a fixed message, wrapping the failure that stopped printing.
 */
package valviza.commonkit.print.exception;

public class PrintingFailedException extends Exception
{
    public PrintingFailedException(Throwable cause)
    {
        super("Printing failed.", cause);
    }
}
