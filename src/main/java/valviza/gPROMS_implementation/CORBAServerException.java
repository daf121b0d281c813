/*
 * Checked exception whose four constructors pass an optional message and cause unchanged to
 * Exception.
 */
package valviza.gPROMS_implementation;

public class CORBAServerException extends Exception {
	public CORBAServerException() {}

	public CORBAServerException(String message) {
		super(message);
	}

	public CORBAServerException(String message, Throwable cause) {
		super(message, cause);
	}

	public CORBAServerException(Throwable cause) {
		super(cause);
	}

}
