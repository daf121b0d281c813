package valviza.commonkit.models;

/**
 * Receives an exception for handling; what handling means is left to the implementation.
 */
public interface ExceptionHandler {
	
	/**
	 * Handles this Exception.
	 * @param ex The Exception to handle.
	 */
	public void handle(Exception ex);

}
