package valviza.commonkit;

/**
 * A fault that applies when a kit fails to initialise.
 */
@SuppressWarnings("serial")
public class ProjectKitInitialisationException extends Exception {

	/**
	 * Default message used when no detail is given.
	 */
	public ProjectKitInitialisationException () {
		super("Failed to initialise kit.");
	}

	public ProjectKitInitialisationException (String message) {
		super(message);
	}

	public ProjectKitInitialisationException (String message, Throwable cause) {
		super(message, cause);
	}
}
