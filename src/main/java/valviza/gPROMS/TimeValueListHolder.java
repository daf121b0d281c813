/*
 * Streamable wrapper for an array of TimeValue passed as an out or inout parameter. _read replaces
 * the array reference, and _write and _type delegate to TimeValueListHelper.
 */
package valviza.gPROMS;

public final class TimeValueListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.TimeValue value[] = null;

  public TimeValueListHolder ()
  {
  }

  public TimeValueListHolder (valviza.gPROMS.TimeValue[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.TimeValueListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.TimeValueListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.TimeValueListHelper.type ();
  }

}
