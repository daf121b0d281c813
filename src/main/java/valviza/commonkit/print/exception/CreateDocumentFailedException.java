/*
 * Checked exception for a failed document build; every constructor starts the message with the
 * same fixed sentence.
 */
package valviza.commonkit.print.exception;

public class CreateDocumentFailedException extends Exception
{
    private final static String MESSAGE = "Failed to create document.";

    public CreateDocumentFailedException()
    {
        super(MESSAGE);
    }

    public CreateDocumentFailedException(Throwable cause)
    {
        super(MESSAGE, cause);
    }

    public CreateDocumentFailedException(String reason)
    {
        // For reason "x" the message reads "Failed to create document. Reason: x"; no cause is
        // attached here.
        super(MESSAGE + " Reason: " + reason);
    }
}
