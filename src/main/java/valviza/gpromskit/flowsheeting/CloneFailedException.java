package valviza.gpromskit.flowsheeting;

/**
 * Exception type indicating that a clone attempt failed.
 * 
 */
public class CloneFailedException extends RuntimeException
{
	/** Constructs a new clone-failed exception with <code>null</code> as its detail message. */
	public CloneFailedException() { }

	/** Constructs a new clone-failed exception with the specified detail message. @param msg the detail message. */
	public CloneFailedException(String msg) { super(msg); }

	/** Constructs a new clone-failed exception with the specified detail message and cause. @param msg the detail message. @param cause the cause. */
	public CloneFailedException(String msg, Throwable cause) { super(msg, cause); }

	/** Constructs a new clone-failed exception with the specified cause and a detail message of <code>(cause==null ? null : cause.toString())</code>, which typically contains the class and detail message of <code>cause</code>. @param cause the cause. */
	public CloneFailedException(Throwable cause) { super(cause); }
}
