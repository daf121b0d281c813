/*
 * Wraps one IgSERVER reference so it can act as an out or inout argument. _read, _write and _type
 * delegate to IgSERVERHelper, and value stays null until it is set or read.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IgSERVERHolder implements Streamable
{
  public IgSERVER   value = null;

  public IgSERVERHolder ()
  {
  }

  public IgSERVERHolder ( IgSERVER   initialValue)
  {
    value = initialValue;
  }

  public void _read(InputStream i)
  {
    value = IgSERVERHelper.read (i);
  }

  public void _write(OutputStream o)
  {
    IgSERVERHelper.write (o, value);
  }

  public TypeCode _type()
  {
    return IgSERVERHelper.type ();
  }

}
