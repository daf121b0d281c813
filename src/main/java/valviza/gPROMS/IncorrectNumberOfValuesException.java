/*
 * A CORBA user exception whose message is the helper's repository id, followed by two spaces and
 * the reason when one is given.
 */
package valviza.gPROMS;

public final class IncorrectNumberOfValuesException extends org.omg.CORBA.UserException
{

  public IncorrectNumberOfValuesException ()
  {
    super(IncorrectNumberOfValuesExceptionHelper.id ());
  }

  public IncorrectNumberOfValuesException (String $reason)
  {
    super(IncorrectNumberOfValuesExceptionHelper.id () + "  " + $reason);
  }

}
