/*
 * Streamable wrapper for one IntegerRange, delegating reading, writing and the CORBA type code to
 * IntegerRangeHelper so the range can be an out or inout argument.
 */
package valviza.gPROMS;

/** An integer range. */
public final class IntegerRangeHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until the constructor or _read assigns it.
   */
  public valviza.gPROMS.IntegerRange value = null;

  public IntegerRangeHolder ()
  {
  }

  public IntegerRangeHolder (valviza.gPROMS.IntegerRange initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IntegerRangeHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IntegerRangeHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IntegerRangeHelper.type ();
  }

}
