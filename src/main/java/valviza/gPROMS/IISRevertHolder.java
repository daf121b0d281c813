/*
 * Carries one IISRevert reference for CORBA out and inout parameters. Marshalling and the TypeCode
 * both come from IISRevertHelper.
 */
package valviza.gPROMS;

public final class IISRevertHolder
    implements org.omg.CORBA.portable.Streamable
{
  public IISRevert value = null;

  public IISRevertHolder ()
  {
  }

  public IISRevertHolder (IISRevert initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces the held reference with the one decoded by the helper rather than updating the old
    // object.
    value = IISRevertHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IISRevertHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IISRevertHelper.type ();
  }

}
