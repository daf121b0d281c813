/*
 * Streamable wrapper for an InvalidKindException, a CORBA user exception;
 * InvalidKindExceptionHelper reads and writes it and supplies its type code, letting the exception
 * be marshalled like any other value.
 */
package valviza.gPROMS;

/** This exception is returned if the kind of object specified is invalid. */
public final class InvalidKindExceptionHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.InvalidKindException value = null;

  public InvalidKindExceptionHolder ()
  {
  }

  public InvalidKindExceptionHolder (valviza.gPROMS.InvalidKindException initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Assigns the exception instance returned by the helper.
    value = valviza.gPROMS.InvalidKindExceptionHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.InvalidKindExceptionHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.InvalidKindExceptionHelper.type ();
  }

}
