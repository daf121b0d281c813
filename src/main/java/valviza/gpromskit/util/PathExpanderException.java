/*
 * Checked exception built from either a message or a wrapped cause.
 */
package valviza.gpromskit.util;

public class PathExpanderException extends Exception
{
	public PathExpanderException(String message)
	{
		super(message);
	}

	public PathExpanderException(Throwable t)
	{
		super(t);
	}
}
