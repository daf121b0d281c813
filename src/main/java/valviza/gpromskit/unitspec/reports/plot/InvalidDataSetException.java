package valviza.gpromskit.unitspec.reports.plot;

import valviza.util.DataAwaitingException;

/**
 *	Exception used by the plot specification parser to 
 *	indicate that a dataset reference is invalid.
 */
public class InvalidDataSetException
	extends Exception
	implements DataAwaitingException
{
	public static final String COULD_NOT_GET_VRE = "Could not get variable results entity."; 
	
	
	/**
	 * Stays false for every constructor that takes no awaitingData argument.
	 */
	private boolean m_AwaitingData = false;
	
	/**
	 *	Obtain an instance that carries the specified information.
	 *  @param message The message to associate with the exception.
	 */
	public InvalidDataSetException( String message )
	{
		super ( message );
	}
	
	/**
	 *  Obtain an instance that carries the specified information.
	 *  @param message The message to associate with the exception.
	 *  @param awaitingData Indicates whether this exception is the
	 *    result of the simulation not having completed yet.
	 */
	public InvalidDataSetException( String message, boolean awaitingData )
	{
		super( message );
		m_AwaitingData = awaitingData;
	}
	
	/**
	 *	Obtain an instance that carries the specified information.
	 *  @param id The path sequence.
	 *  @param message The reason why the path sequence is invalid.
	 */
	public InvalidDataSetException( 
		String id, 
		String message )
	{
		// Unlike the single-message constructor, the id forms prefix the text with the quoted
		// path.
		super( getFullMessage ( id, message ) );
	}
	
	/**
	 *	Obtain an instance that carries the specified information.
	 *  @param id The path sequence.
	 *  @param message The reason why the path sequence is invalid.
	 *  @param cause The nascent exception.
	 */
	public InvalidDataSetException( 
		String id, 
		String message, 
		Throwable cause)
	{
		super( getFullMessage ( id, message ), cause );
	}

	
	/**
	 *	Obtain an instance that carries the specified information.
	 *  @param id The path sequence.
	 *  @param message The reason why the path sequence is invalid.
	 *  @param awaitingData Indicates whether this exception is the
	 *    result of the simulation not having completed yet.
	 */
	public InvalidDataSetException( 
		String id, 
		String message,
		boolean awaitingData )
	{
		super( getFullMessage ( id, message ) );
		m_AwaitingData = awaitingData;
	}
	
	/*
	 * 	Generate a complete message from the components specified.
	 * 
	 *  @param id The path sequence.
	 *  @param message The reason why the path is invalid.
	 *  @return A description of the exception.
	 */
	
	private static String getFullMessage (
		String id, 
		String message )
	{
		// Example: id "a.b" and message "not found" give "Invalid path: 'a.b'. not found"; a null
		// id shows as 'null'.
		String result = "Invalid path: '" + id + "'.";
		// A null or whitespace-only message is dropped, leaving just the path sentence.
		if ( message != null && !( message.trim().equals("")) )
		{
			result += " " + message;
		}
		return result;
	}

	/**
	 *	Indicates whether this exception is the result of the 
	 *	simulation not having produced results yet.
	 */
	public boolean isAwaitingData()
	{
		return m_AwaitingData;
	}
}
