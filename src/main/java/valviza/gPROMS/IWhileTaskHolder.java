/*
 * Holder carrying an IWhileTask reference for out and inout parameters, with stream access
 * delegated to IWhileTaskHelper.
 */
package valviza.gPROMS;

public final class IWhileTaskHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until it is assigned or read.
   */
  public valviza.gPROMS.IWhileTask value = null;

  public IWhileTaskHolder ()
  {
  }

  public IWhileTaskHolder (valviza.gPROMS.IWhileTask initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = IWhileTaskHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IWhileTaskHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IWhileTaskHelper.type ();
  }

}
