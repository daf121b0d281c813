package valviza.gPROMS;

/** This exception is returned if the kind of object specified is invalid. */
public final class InvalidKindException extends org.omg.CORBA.UserException
{

  public InvalidKindException ()
  {
    super(InvalidKindExceptionHelper.id());
  } // ctor


  /**
   * Appends the reason after two spaces, giving a message like "id  reason".
   */
  public InvalidKindException (String $reason)
  {
    super(InvalidKindExceptionHelper.id() + "  " + $reason);
  } // ctor

} // class InvalidKindException
