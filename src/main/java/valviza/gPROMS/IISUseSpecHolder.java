/*
 * Wraps one IISUseSpec reference for CORBA out and inout parameters. Its stream and type methods
 * all delegate to IISUseSpecHelper.
 */
package valviza.gPROMS;

public final class IISUseSpecHolder
    implements org.omg.CORBA.portable.Streamable
{
  public IISUseSpec value = null;

  public IISUseSpecHolder ()
  {
  }

  public IISUseSpecHolder (IISUseSpec initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // The reference read by the helper overwrites whatever value was held before.
    value = IISUseSpecHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IISUseSpecHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IISUseSpecHelper.type ();
  }

}
