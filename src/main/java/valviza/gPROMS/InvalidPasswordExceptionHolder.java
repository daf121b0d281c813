/*
 * Streamable wrapper for an InvalidPasswordException; InvalidPasswordExceptionHelper reads, writes
 * and types it, so the exception can travel through CORBA streams like any other value.
 */
package valviza.gPROMS;

/** @brief Indicates that the password passed is invalid.
*/
public final class InvalidPasswordExceptionHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.InvalidPasswordException value = null;

  public InvalidPasswordExceptionHolder ()
  {
  }

  public InvalidPasswordExceptionHolder (valviza.gPROMS.InvalidPasswordException initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces the held exception with the one the helper reads from the stream.
    value = valviza.gPROMS.InvalidPasswordExceptionHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.InvalidPasswordExceptionHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.InvalidPasswordExceptionHelper.type ();
  }

}
