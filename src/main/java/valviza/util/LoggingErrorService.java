/*
 * Implements the error service by logging each error, with the reporting location taken from the
 * stack, and, when built with exitOnError, closing the log and ending the program. The one- and
 * two-argument overloads all feed the two-argument error method, so the exit rule applies to every
 * kind of report.
 */
package valviza.util;

/**
 * An error service that records errors in the log through {@link Debug}. It can optionally end
 * the program after an error has been logged, for runs where nobody can be asked what to do.
 */
public class LoggingErrorService implements IErrorService
{
    /** Exit status used when an error ends the program. */
    private static final int ERROR_EXIT_STATUS = 1;

    private final boolean m_ExitOnError;

    /**
     * @param exitOnError whether the program ends once an error has been logged
     */
    public LoggingErrorService(boolean exitOnError)
    {
        m_ExitOnError = exitOnError;
    }

    @Override
    public void error(Throwable exception)
    {
        // Passes a null message, so only the throwable is logged.
        error(null, exception);
    }

    @Override
    public void error(String message)
    {
        // Passes a null throwable, so only the message is logged.
        error(message, null);
    }

    @Override
    public void error(String message, Throwable exception)
    {
        // The location reported is the caller of the error service, not the service itself.
        StackTraceElement location = ThrowableUtilities.getStackTraceElement(ErrorService.class,
            LoggingErrorService.class, getClass(), ThrowableUtilities.class);
        // Either the message or the exception may be null here, depending on which overload was
        // called.
        Debug.logError(location, message, exception);

        if (m_ExitOnError)
        {
            // The log is closed first because System.exit never returns, so nothing after it runs.
            Debug.closeLog();
            System.exit(ERROR_EXIT_STATUS);
        }
    }
}
