package valviza.gpparser;

/**
 * A class that facilitates errors found by the parser through scripted
 * operations.
 *
 * This class should provide suitable feedback to the user as a result of
 * executing a parse that fails.
 *
 */
public interface ParseFailedExceptionHandler
{
    /**
     * Handle a parse failure occurring during an operation.
     *
     * @param description A description of the context of the exception
     * @param e The exception that was thrown while attempting the operation
     */
    void handle(String description, ParseFailedException e);
}
