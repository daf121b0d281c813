/*
 * Wraps one Control so it can be passed as a CORBA out or inout argument. Stream reading, writing
 * and the TypeCode come from ControlHelper.
 */
package valviza.gPROMS;

public final class ControlHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor or _read sets it.
   */
  public valviza.gPROMS.Control value = null;

  public ControlHolder ()
  {
  }

  public ControlHolder (final valviza.gPROMS.Control initialValue)
  {
    value = initialValue;
  }

  public void _read (final org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ControlHelper.read(i);
  }

  public void _write (final org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ControlHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ControlHelper.type();
  }

}
