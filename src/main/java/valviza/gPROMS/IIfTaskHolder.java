/*
 * Keeps one IIfTask reference for CORBA out and inout parameters, with marshalling and the
 * TypeCode handled by IIfTaskHelper.
 */
package valviza.gPROMS;

public final class IIfTaskHolder
    implements org.omg.CORBA.portable.Streamable
{
  public IIfTask value = null;

  public IIfTaskHolder ()
  {
  }

  public IIfTaskHolder (IIfTask initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Assigns the newly read reference and discards the previous one.
    value = IIfTaskHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IIfTaskHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IIfTaskHelper.type ();
  }

}
