/*
 * Streamable wrapper that carries a SimplePathElement as an out or inout parameter. _read replaces
 * value with a newly read struct, and _write and _type delegate to SimplePathElementHelper.
 */
package valviza.gPROMS;

public final class SimplePathElementHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.SimplePathElement value = null;

  public SimplePathElementHolder ()
  {
  }

  public SimplePathElementHolder (valviza.gPROMS.SimplePathElement initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.SimplePathElementHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.SimplePathElementHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.SimplePathElementHelper.type ();
  }

}
