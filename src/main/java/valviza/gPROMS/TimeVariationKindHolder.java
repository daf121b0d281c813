/*
 * Streamable wrapper that carries a TimeVariationKind as an out or inout parameter. _read, _write
 * and _type all delegate to TimeVariationKindHelper.
 */
package valviza.gPROMS;

public final class TimeVariationKindHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.TimeVariationKind value = null;

  public TimeVariationKindHolder ()
  {
  }

  public TimeVariationKindHolder (valviza.gPROMS.TimeVariationKind initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.TimeVariationKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.TimeVariationKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.TimeVariationKindHelper.type ();
  }

}
