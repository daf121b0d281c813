/*
 * A CORBA user exception. Inside this package its simple name hides
 * java.lang.IndexOutOfBoundsException, so unqualified uses here refer to this class.
 */
package valviza.gPROMS;

public final class IndexOutOfBoundsException extends org.omg.CORBA.UserException
{

  public IndexOutOfBoundsException ()
  {
    super(IndexOutOfBoundsExceptionHelper.id ());
  }

  public IndexOutOfBoundsException (String $reason)
  {
    super(IndexOutOfBoundsExceptionHelper.id () + "  " + $reason);
  }

}
