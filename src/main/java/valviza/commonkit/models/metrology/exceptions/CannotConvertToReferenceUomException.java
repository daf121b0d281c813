/*
 * Unchecked exception that wraps either an underlying cause or a plain message.
 */
package valviza.commonkit.models.metrology.exceptions;

public class CannotConvertToReferenceUomException extends RuntimeException {
	public CannotConvertToReferenceUomException(Throwable cause) {
		super(cause);
	}
	
	public CannotConvertToReferenceUomException(String msg) {
		super(msg);
	}
}
