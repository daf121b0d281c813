/*
 * Wraps one ControlValues union so it can be passed as a CORBA out or inout argument. Stream
 * reading, writing and the TypeCode come from ControlValuesHelper.
 */
package valviza.gPROMS;

public final class ControlValuesHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor or _read sets it.
   */
  public valviza.gPROMS.ControlValues value = null;

  public ControlValuesHolder ()
  {
  }

  public ControlValuesHolder (final valviza.gPROMS.ControlValues initialValue)
  {
    value = initialValue;
  }

  public void _read (final org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ControlValuesHelper.read(i);
  }

  public void _write (final org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ControlValuesHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ControlValuesHelper.type();
  }

}
