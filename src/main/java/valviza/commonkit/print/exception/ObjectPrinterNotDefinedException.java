/*
 * Signals that no printer is defined for an object.
 */
package valviza.commonkit.print.exception;

/**
 * Thrown when no printer is defined for an object that was to be printed.
 */
public class ObjectPrinterNotDefinedException extends Exception
{
    /**
     * @param object the object that cannot be printed
     */
    public ObjectPrinterNotDefinedException(Object object)
    {
        // The message names the runtime class, for example "No printer is defined for objects of
        // type java.lang.String.", or says "null" for a null object.
        super("No printer is defined for "
              + (object == null ? "null" : "objects of type " + object.getClass().getName()) + ".");
    }
}
