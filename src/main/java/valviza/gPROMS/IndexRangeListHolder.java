/*
 * Holds an IndexRange array as an out or inout argument. _read replaces the whole array with what
 * IndexRangeListHelper decodes, and _write passes the array reference to that helper. value starts
 * as null, not as an empty array.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IndexRangeListHolder implements Streamable
{
  public IndexRange value[] = null;

  public IndexRangeListHolder ()
  {
  }

  public IndexRangeListHolder ( IndexRange[] initialValue)
  {
    value = initialValue;
  }

  public void _read(InputStream i)
  {
    value = IndexRangeListHelper.read (i);
  }

  public void _write(OutputStream o)
  {
    IndexRangeListHelper.write (o, value);
  }

  public TypeCode _type()
  {
    return IndexRangeListHelper.type ();
  }

}
