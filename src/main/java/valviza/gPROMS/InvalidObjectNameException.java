package valviza.gPROMS;

/** This exception is returned if the specified object name is invalid. */
public final class InvalidObjectNameException extends org.omg.CORBA.UserException
{

  public InvalidObjectNameException ()
  {
    super(InvalidObjectNameExceptionHelper.id());
  } // ctor


  /**
   * Joins the repository id and the reason with two spaces, and the reason is not otherwise
   * checked.
   */
  public InvalidObjectNameException (String $reason)
  {
    super(InvalidObjectNameExceptionHelper.id() + "  " + $reason);
  } // ctor

} // class InvalidObjectNameException
