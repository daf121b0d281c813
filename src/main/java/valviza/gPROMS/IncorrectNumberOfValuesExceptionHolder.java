/*
 * Holds one IncorrectNumberOfValuesException so it can be passed as an out or inout argument.
 * _read replaces value with an exception freshly read by IncorrectNumberOfValuesExceptionHelper,
 * and _write and _type also go through that helper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IncorrectNumberOfValuesExceptionHolder implements Streamable
{
  public IncorrectNumberOfValuesException   value = null;

  public IncorrectNumberOfValuesExceptionHolder ()
  {
  }

  public IncorrectNumberOfValuesExceptionHolder ( IncorrectNumberOfValuesException   initialValue)
  {
    value = initialValue;
  }

  public void _read(InputStream i)
  {
    value = IncorrectNumberOfValuesExceptionHelper.read (i);
  }

  public void _write(OutputStream o)
  {
    IncorrectNumberOfValuesExceptionHelper.write (o, value);
  }

  public TypeCode _type()
  {
    return IncorrectNumberOfValuesExceptionHelper.type ();
  }

}
