/*
 * Checked exception that always carries the fixed "Bad range." message, optionally wrapping an
 * underlying cause.
 */
package valviza.casekit.exporttocsv;

public class BadRangeException extends Exception {
    private static final String MESSAGE = "Bad range.";

    public BadRangeException() {
        super(MESSAGE);
    }

    public BadRangeException(Throwable cause) {
        super(MESSAGE, cause);
    }
}
