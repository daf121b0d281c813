/*
 * Boxes one IStreamTypeEntity reference for CORBA out and inout arguments, and delegates
 * marshalling and the TypeCode to IStreamTypeEntityHelper.
 */
package valviza.gPROMS;

public final class IStreamTypeEntityHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IStreamTypeEntity value = null;

  public IStreamTypeEntityHolder ()
  {
  }

  /**
   * Stores the given reference as it is; null is accepted and is also the default.
   */
  public IStreamTypeEntityHolder (valviza.gPROMS.IStreamTypeEntity initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IStreamTypeEntityHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IStreamTypeEntityHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IStreamTypeEntityHelper.type ();
  }

}
