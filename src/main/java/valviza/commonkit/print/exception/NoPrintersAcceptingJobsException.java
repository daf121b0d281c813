/*
 * Checked exception with only a fixed message and no cause or details.
 */
package valviza.commonkit.print.exception;

public class NoPrintersAcceptingJobsException extends Exception
{
    public NoPrintersAcceptingJobsException()
    {
        super("No printers accepting jobs.");
    }
}
