/*
 * Holds one IISStartSpec reference so it can be returned through a CORBA out or inout parameter.
 * Every stream and type operation is forwarded to IISStartSpecHelper.
 */
package valviza.gPROMS;

public final class IISStartSpecHolder
    implements org.omg.CORBA.portable.Streamable
{
  public IISStartSpec value = null;

  public IISStartSpecHolder ()
  {
  }

  public IISStartSpecHolder (IISStartSpec initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // The previous value is discarded and replaced by the reference the helper reads and narrows.
    value = IISStartSpecHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IISStartSpecHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IISStartSpecHelper.type ();
  }

}
