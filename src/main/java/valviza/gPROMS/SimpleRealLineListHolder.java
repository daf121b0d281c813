/*
 * Streamable wrapper for an array of SimpleRealLine passed as an out or inout parameter. _read
 * replaces the array reference, and _write and _type delegate to SimpleRealLineListHelper.
 */
package valviza.gPROMS;

public final class SimpleRealLineListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.SimpleRealLine value[] = null;

  public SimpleRealLineListHolder ()
  {
  }

  public SimpleRealLineListHolder (valviza.gPROMS.SimpleRealLine[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.SimpleRealLineListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.SimpleRealLineListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.SimpleRealLineListHelper.type ();
  }

}
