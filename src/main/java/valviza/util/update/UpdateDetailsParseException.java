package valviza.util.update;

/**
 * This exception indicates that an error occurred while parsing update details.
 */
public class UpdateDetailsParseException extends Exception
{
	/**
	 * Create an UpdateDetailsParseException object
	 */
	public UpdateDetailsParseException( String msg )
	{
		// Raised for read, XML syntax or parser setup failures in getUpdateDetailsFromStream, not
		// for a single release's bad version.
		super( msg );
	}
	//end UpdateDetailsParseException/1

	/**
	 * Create an UpdateDetailsParseException object
	 */
	public UpdateDetailsParseException( String msg, Exception cause )
	{
		// The cause keeps the underlying I/O or parser error.
		super( msg, cause );
	}
	//end UpdateDetailsParseException/2
}
//end class UpdateDetailsParseException
