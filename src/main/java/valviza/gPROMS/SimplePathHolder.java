/*
 * Streamable wrapper for an array of SimplePathElement, i.e. one path, passed as an out or inout
 * parameter. Marshalling and the TypeCode come from SimplePathHelper.
 */
package valviza.gPROMS;

public final class SimplePathHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.SimplePathElement value[] = null;

  public SimplePathHolder ()
  {
  }

  public SimplePathHolder (valviza.gPROMS.SimplePathElement[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.SimplePathHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.SimplePathHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.SimplePathHelper.type ();
  }

}
