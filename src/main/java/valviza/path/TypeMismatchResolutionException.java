/*
 * Exception for an array index whose domain type differs from the array's declared domain. Two
 * constructors build the message from the formatAsString text of both ranges, and one of them also
 * keeps a cause.
 */
package valviza.path;

/**
 * Indicates that an array index does not match the type of the array's domain.
 *
 */
@SuppressWarnings({"serial"})
public class TypeMismatchResolutionException extends ResolutionException
{
    public TypeMismatchResolutionException(SizedDomainRange domainRange, DomainRange argument)
    {
        super(constructMessage(domainRange, argument));
    }


    public TypeMismatchResolutionException(SizedDomainRange range, DomainRange argument, Throwable cause)
    {
        super(constructMessage(range, argument), cause);
    }


    public TypeMismatchResolutionException(String message)
    {
        super(message);
    }


    private static String constructMessage(SizedDomainRange range, DomainRange argument)
    {
        return "Array index " + argument.formatAsString() +
                " does not match the type of the array's domain: " + range.formatAsString();
    }

}
