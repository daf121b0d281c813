/*
 * Wraps one ElementIndexKind so it can be passed as a CORBA out or inout argument. _read, _write
 * and _type delegate to ElementIndexKindHelper.
 */
package valviza.gPROMS;

public final class ElementIndexKindHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor or _read sets it.
   */
  public valviza.gPROMS.ElementIndexKind value = null;

  public ElementIndexKindHolder ()
  {
  }

  public ElementIndexKindHolder (final valviza.gPROMS.ElementIndexKind initialValue)
  {
    value = initialValue;
  }

  public void _read (final org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ElementIndexKindHelper.read(i);
  }

  public void _write (final org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ElementIndexKindHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ElementIndexKindHelper.type();
  }

}
