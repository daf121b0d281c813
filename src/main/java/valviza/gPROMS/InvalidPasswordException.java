package valviza.gPROMS;

/** @brief Indicates that the password passed is invalid.
*/
public final class InvalidPasswordException extends org.omg.CORBA.UserException
{

  public InvalidPasswordException ()
  {
    super(InvalidPasswordExceptionHelper.id());
  } // ctor


  /**
   * Appends the reason after two spaces, so the message starts with the repository id.
   */
  public InvalidPasswordException (String $reason)
  {
    super(InvalidPasswordExceptionHelper.id() + "  " + $reason);
  } // ctor

} // class InvalidPasswordException
