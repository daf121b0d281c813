/*
 * Holds an IResetTask reference for CORBA out and inout parameters, delegating streaming and the
 * TypeCode to IResetTaskHelper.
 */
package valviza.gPROMS;

public final class IResetTaskHolder implements org.omg.CORBA.portable.Streamable
{
  public IResetTask value = null;

  public IResetTaskHolder ()
  {
  }

  public IResetTaskHolder (IResetTask initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces value with the reference IResetTaskHelper.read has decoded and narrowed.
    value = IResetTaskHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IResetTaskHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IResetTaskHelper.type ();
  }

}
