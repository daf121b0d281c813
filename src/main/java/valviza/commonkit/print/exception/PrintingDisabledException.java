/*
 * Checked exception with only a fixed message and no cause or details.
 */
package valviza.commonkit.print.exception;

public class PrintingDisabledException extends Exception
{
    public PrintingDisabledException()
    {
        super("Printing has been disabled.");
    }
}
