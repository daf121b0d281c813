/*
 * Lets an IndexOutOfBoundsException travel as an out or inout argument. _read overwrites value
 * with what IndexOutOfBoundsExceptionHelper reads, _write hands value to that helper, and _type
 * returns the helper's TypeCode.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IndexOutOfBoundsExceptionHolder implements Streamable
{
  public IndexOutOfBoundsException   value = null;

  public IndexOutOfBoundsExceptionHolder ()
  {
  }

  public IndexOutOfBoundsExceptionHolder ( IndexOutOfBoundsException   initialValue)
  {
    value = initialValue;
  }

  public void _read(InputStream i)
  {
    value = IndexOutOfBoundsExceptionHelper.read (i);
  }

  public void _write(OutputStream o)
  {
    IndexOutOfBoundsExceptionHelper.write (o, value);
  }

  public TypeCode _type()
  {
    return IndexOutOfBoundsExceptionHelper.type ();
  }

}
