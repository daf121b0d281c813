/*
 * Checked exception whose message puts a fixed label in front of the supplied details.
 */
package valviza.commonkit.print.exception;

public class IllegalPrintArgumentException extends Exception
{
    public IllegalPrintArgumentException(String details)
    {
        super("Illegal printer argument - " + details);
    }
}
