/*
 * Streamable wrapper for an IntegerRange array; IntegerRangeListHelper does all stream reading and
 * writing and supplies the type code, so the holder only keeps the reference.
 */
package valviza.gPROMS;

/**A sequence of IntegerRange values. */
public final class IntegerRangeListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IntegerRange value[] = null;

  public IntegerRangeListHolder ()
  {
  }

  public IntegerRangeListHolder (valviza.gPROMS.IntegerRange[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces the held array reference with the helper's result.
    value = valviza.gPROMS.IntegerRangeListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IntegerRangeListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IntegerRangeListHelper.type ();
  }

}
