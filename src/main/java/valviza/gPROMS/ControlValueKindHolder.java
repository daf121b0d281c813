/*
 * Wraps one ControlValueKind so it can be passed as a CORBA out or inout argument. _read, _write
 * and _type delegate to ControlValueKindHelper.
 */
package valviza.gPROMS;

public final class ControlValueKindHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor or _read sets it.
   */
  public valviza.gPROMS.ControlValueKind value = null;

  public ControlValueKindHolder ()
  {
  }

  public ControlValueKindHolder (final valviza.gPROMS.ControlValueKind initialValue)
  {
    value = initialValue;
  }

  public void _read (final org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ControlValueKindHelper.read(i);
  }

  public void _write (final org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ControlValueKindHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ControlValueKindHelper.type();
  }

}
