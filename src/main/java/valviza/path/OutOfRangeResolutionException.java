package valviza.path;

/**
 * An exception that is thrown when an attempt was made to fetch a non-existent or
 * out of range element.
 */
public class OutOfRangeResolutionException extends ResolutionException {  

    /**
     * Constructor.
     * 
     * @param msg The message.
     */
    public OutOfRangeResolutionException(String msg) {
        super(msg);
    }
    
    public OutOfRangeResolutionException(SizedDomainRange domainRange, DomainRange argument) {
        super(constructMessage(domainRange, argument));
    }

    public OutOfRangeResolutionException(SizedDomainRange domainRange, DomainRange argument,
        Throwable cause) {
        super(constructMessage(domainRange, argument), cause);
    }

    /**
     * Both arguments must be non-null, because formatAsString is called on each. The message gives
     * the requested index first, then the allowed range.
     */
    private static String constructMessage(SizedDomainRange range, DomainRange argument) {
        return "Array index " + argument.formatAsString() + " is out of range: " +
            range.formatAsString();
    }
}
