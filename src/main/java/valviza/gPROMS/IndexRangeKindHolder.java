/*
 * Holds one IndexRangeKind for out or inout arguments. _read, _write and _type all go through
 * IndexRangeKindHelper, and value starts as null.
 */
package valviza.gPROMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IndexRangeKindHolder implements Streamable
{
  public IndexRangeKind   value = null;

  public IndexRangeKindHolder ()
  {
  }

  public IndexRangeKindHolder ( IndexRangeKind   initialValue)
  {
    value = initialValue;
  }

  public void _read(InputStream i)
  {
    value = IndexRangeKindHelper.read (i);
  }

  public void _write(OutputStream o)
  {
    IndexRangeKindHelper.write (o, value);
  }

  public TypeCode _type()
  {
    return IndexRangeKindHelper.type ();
  }

}
