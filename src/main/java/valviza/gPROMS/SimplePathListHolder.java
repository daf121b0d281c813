/*
 * Streamable wrapper for a two-dimensional SimplePathElement array, i.e. a list of paths, passed
 * as an out or inout parameter. _read, _write and _type delegate to SimplePathListHelper.
 */
package valviza.gPROMS;

public final class SimplePathListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.SimplePathElement value[][] = null;

  public SimplePathListHolder ()
  {
  }

  public SimplePathListHolder (valviza.gPROMS.SimplePathElement[][] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.SimplePathListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.SimplePathListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.SimplePathListHelper.type ();
  }

}
