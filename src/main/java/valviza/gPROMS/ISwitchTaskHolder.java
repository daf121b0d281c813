/*
 * Boxes one ISwitchTask reference for CORBA out and inout arguments, and delegates marshalling and
 * the TypeCode to ISwitchTaskHelper.
 */
package valviza.gPROMS;

public final class ISwitchTaskHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.ISwitchTask value = null;

  public ISwitchTaskHolder ()
  {
  }

  public ISwitchTaskHolder (valviza.gPROMS.ISwitchTask initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces value with the reference read from the stream, after narrow has checked or wrapped
    // it.
    value = valviza.gPROMS.ISwitchTaskHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ISwitchTaskHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ISwitchTaskHelper.type ();
  }

}
