/*
 * Checked exception that carries either a message or an underlying cause.
 */
package valviza.gpromskit.unitspec;

public class UMSCreationException extends Exception {

    public UMSCreationException(String message) {
        super(message);
    }

    public UMSCreationException(Throwable cause) {
        super(cause);
    }
}
