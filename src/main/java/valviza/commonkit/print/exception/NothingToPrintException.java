/*
 * Checked exception with only a fixed message and no cause or details.
 */
package valviza.commonkit.print.exception;

public class NothingToPrintException extends Exception
{
    public NothingToPrintException()
    {
        super("Nothing to print.");
    }
}
