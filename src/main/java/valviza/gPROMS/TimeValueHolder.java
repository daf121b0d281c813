/*
 * Streamable wrapper that carries a TimeValue as an out or inout parameter. _read replaces value
 * with a newly read struct, and _write and _type delegate to TimeValueHelper.
 */
package valviza.gPROMS;

public final class TimeValueHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.TimeValue value = null;

  public TimeValueHolder ()
  {
  }

  public TimeValueHolder (valviza.gPROMS.TimeValue initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.TimeValueHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.TimeValueHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.TimeValueHelper.type ();
  }

}
