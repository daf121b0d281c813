/*
 * A CORBA user exception whose message begins with the repository id from
 * BadParameterExceptionHelper.
 */
package valviza.gPROMS;

import org.omg.CORBA.UserException;

public final class BadParameterException extends UserException
{
	public BadParameterException()
	{
		super(BadParameterExceptionHelper.id());
	}

	public BadParameterException(String $reason)
	{
		// The reason is appended after the id and two spaces.
		super(BadParameterExceptionHelper.id() + "  " + $reason);
	}
}
