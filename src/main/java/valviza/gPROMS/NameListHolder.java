/*
 * Streamable box around an array of Strings for CORBA out and inout parameters, marshalled and
 * typed by NameListHelper.
 */
package valviza.gPROMS;

public final class NameListHolder implements org.omg.CORBA.portable.Streamable
{
  public String[] value = null;

  public NameListHolder ()
  {
  }

  public NameListHolder (String[] initialValue)
  {
    value = initialValue;
  }

  /**
   * Replaces value with the array the helper reads.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.NameListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.NameListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.NameListHelper.type ();
  }

}
