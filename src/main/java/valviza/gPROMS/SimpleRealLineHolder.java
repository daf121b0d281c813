/*
 * Streamable wrapper that carries a SimpleRealLine as an out or inout parameter. _read replaces
 * value with a newly read struct, and _write and _type delegate to SimpleRealLineHelper.
 */
package valviza.gPROMS;

public final class SimpleRealLineHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.SimpleRealLine value = null;

  public SimpleRealLineHolder ()
  {
  }

  public SimpleRealLineHolder (valviza.gPROMS.SimpleRealLine initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.SimpleRealLineHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.SimpleRealLineHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.SimpleRealLineHelper.type ();
  }

}
