/*
 * Carries one IndexRange as an out or inout argument. _read replaces value with a union decoded by
 * IndexRangeHelper, and _write needs value to have a branch set.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IndexRangeHolder implements Streamable
{
  public IndexRange   value = null;

  public IndexRangeHolder ()
  {
  }

  public IndexRangeHolder ( IndexRange   initialValue)
  {
    value = initialValue;
  }

  public void _read(InputStream i)
  {
    value = IndexRangeHelper.read (i);
  }

  public void _write(OutputStream o)
  {
    IndexRangeHelper.write (o, value);
  }

  public TypeCode _type()
  {
    return IndexRangeHelper.type ();
  }

}
