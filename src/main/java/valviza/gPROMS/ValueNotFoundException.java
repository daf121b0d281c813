package valviza.gPROMS;

import org.omg.CORBA.UserException;

public final class ValueNotFoundException
	extends UserException
{

	/*============================================================================================*/

	/* Default constructor */

	public ValueNotFoundException()
	{
		super(ValueNotFoundExceptionHelper.id());
	}

	/*--------------------------------------------------------------------------------------------*/

	/* Constructor with a reason appended to the repository id */

	public ValueNotFoundException(String reason)
	{
		// The message is the repository id, two spaces, then the reason. A null reason adds the
		// text "null".
		super(ValueNotFoundExceptionHelper.id() + "  " + reason);
	}

	/*============================================================================================*/

} /* end of user exception ValueNotFoundException */
