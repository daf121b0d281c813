package valviza.util;

/**
 * A tiny interface defining a simple method to handle errors, typically when
 * assertion or flow failure errors occur.
 *
 */
public interface BugHandler {

    /**
     * Handles an error.
     *
     * @param errorMessage The error message, maybe {@code null}.
     * @param throwable The throwable recording the stack trace of the cause of
     * the bug, maybe {@code null}.
     */
    public void handleError(String errorMessage, Throwable throwable);
}
