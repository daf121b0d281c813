/*
 * Streamable wrapper for an InvalidObjectNameException, the user exception for a bad object name;
 * all marshalling and the type code come from InvalidObjectNameExceptionHelper, and the holder
 * only keeps the instance.
 */
package valviza.gPROMS;

/** This exception is returned if the specified object name is invalid. */
public final class InvalidObjectNameExceptionHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until the constructor or _read sets it.
   */
  public valviza.gPROMS.InvalidObjectNameException value = null;

  public InvalidObjectNameExceptionHolder ()
  {
  }

  public InvalidObjectNameExceptionHolder (valviza.gPROMS.InvalidObjectNameException initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.InvalidObjectNameExceptionHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.InvalidObjectNameExceptionHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.InvalidObjectNameExceptionHelper.type ();
  }

}
