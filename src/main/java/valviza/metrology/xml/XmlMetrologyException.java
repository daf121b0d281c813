package valviza.metrology.xml;

/**
 * Exception thrown when something goes wrong during processing of an unit-of-measurement
 * database file.
 */
public class XmlMetrologyException extends Exception {

    /**
     * Constructs an exception with a given error message.
     *
     * @param message the error message
     */
    public XmlMetrologyException(String message) {
        super(message);
    }

    /**
     * Constructs an exception with an underlying cause and a given error message.
     *
     * @param message the error message
     * @param cause the cause Throwable
     */
    public XmlMetrologyException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs an exception with a given message and applies the given
     * arguments to it.
     * 
     * @param errorMessage The message.
     * @param args The message arguments.
     */
    public XmlMetrologyException(MetrologyErrorMessage errorMessage,
                                 Object... args) {
        // The message is a format pattern, and the arguments must match its placeholders. For
        // example, too few arguments make String.format throw MissingFormatArgumentException.
        super(String.format(errorMessage.message, args));
    }
}
