/*
 * Streamable box around an array of Strings for CORBA out and inout parameters.
 * MonitorPatternListHelper reads it, writes it and supplies its TypeCode.
 */
package valviza.gPROMS;

public final class MonitorPatternListHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor or _read sets it.
   */
  public String[] value = null;

  public MonitorPatternListHolder ()
  {
  }

  public MonitorPatternListHolder (String[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.MonitorPatternListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.MonitorPatternListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.MonitorPatternListHelper.type ();
  }

}
