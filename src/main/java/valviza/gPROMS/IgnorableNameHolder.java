/*
 * Holds one IgnorableName for out or inout arguments and streams it through IgnorableNameHelper.
 * value is null until it is assigned or read, so _write with no value hands null to the helper.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IgnorableNameHolder implements Streamable
{
  public IgnorableName   value = null;

  public IgnorableNameHolder ()
  {
  }

  public IgnorableNameHolder ( IgnorableName   initialValue)
  {
    value = initialValue;
  }

  public void _read(InputStream i)
  {
    value = IgnorableNameHelper.read (i);
  }

  public void _write(OutputStream o)
  {
    IgnorableNameHelper.write (o, value);
  }

  public TypeCode _type()
  {
    return IgnorableNameHelper.type ();
  }

}
