package valviza.util;

/**
 * Defines the methods supported by an error service that logs information about errors and
 * internal faults.
 */
public interface IErrorService
{
    /**
     * Records information about the specified internal error <code>exception</code>.
     *
     * @param exception Java exception that has been thrown.
     */
    public void error(Throwable exception);

    /**
     * Records information about the specified internal error <code>message</code>.
     *
     * @param message describing the internal error that has occurred.
     */
    public void error(String message);

    /**
     * Records information about the specified internal error <code>message</code> and
     * <code>exception</code>.
     *
     * @param message describing the internal error that has occurred.
     * @param exception Java exception that has been thrown.
     */
    public void error(String message, Throwable exception);
}
