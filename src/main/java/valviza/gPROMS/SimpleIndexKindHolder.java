/*
 * Streamable wrapper that carries a SimpleIndexKind as an out or inout parameter. _read, _write
 * and _type all delegate to SimpleIndexKindHelper.
 */
package valviza.gPROMS;

public final class SimpleIndexKindHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.SimpleIndexKind value = null;

  public SimpleIndexKindHolder ()
  {
  }

  public SimpleIndexKindHolder (valviza.gPROMS.SimpleIndexKind initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.SimpleIndexKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.SimpleIndexKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.SimpleIndexKindHelper.type ();
  }

}
