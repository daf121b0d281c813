package valviza.gpromskit.unitspec.reports.plot;

/**
 * Thrown when constructing a slice from an invalid string representation
 */
public class SliceException extends Exception
{
	/**
	 * @param msg
	 */
	public SliceException (String msg)
	{
		super (msg);
	}

	/**
	 * @param msg
	 * @param cause
	 */
	public SliceException (String msg, Throwable cause)
	{
		// This keeps the underlying cause, for example the NumberFormatException from an
		// unparsable bound.
		super (msg, cause);
	}

}
