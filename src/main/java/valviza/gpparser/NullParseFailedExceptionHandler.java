/*
 * Discards every reported parse failure along with its description, so it acts as a handler that
 * gives no feedback.
 */
package valviza.gpparser;

public class NullParseFailedExceptionHandler implements ParseFailedExceptionHandler
{

    /*
     * (non-Javadoc)
     * @see
     * valviza.gpparser.ParseFailedExceptionHandler#handle(java.
     * lang.String, valviza.gpparser.ParseFailedException)
     */
    @Override
    public void handle(String description, ParseFailedException e)
    {
        // Do nothing
    }
}
