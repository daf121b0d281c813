package valviza.util.update;

import java.text.ParseException;

/**
 * This exception indicates that an invalid version string was provided.
 */
public class VersionFormatException extends ParseException
{
	/**
	 * Create a VersionFormatException object
	 */
	public VersionFormatException( String version, int offset )
	{
		// The whole version text becomes the message; offset is the index where the failing
		// component starts.
		super( version, offset );
	}
	//end VersionFormatException/2
}
//end class VersionFormatException
