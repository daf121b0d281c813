package valviza.util.update;

/**
 * This exception indicates that an error occurred while checking for updates
 * to an application.
 */
public class UpdateCheckException extends Exception
{
	/**
	 * Create an UpdateCheckException object
	 */
	public UpdateCheckException( String msg )
	{
		// This message is what doUpdateCheck passes to updateCheckFailed.
		super( msg );
	}
	//end UpdateCheckException/1

	/**
	 * Create an UpdateCheckException object
	 */
	public UpdateCheckException( String msg, Exception cause )
	{
		// The cause is kept so the underlying failure stays available.
		super( msg, cause );
	}
	//end UpdateCheckException/2
}
//end class UpdateCheckException
