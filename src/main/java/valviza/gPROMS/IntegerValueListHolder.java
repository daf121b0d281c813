/*
 * Streamable wrapper for a primitive int array, passed through IntegerValueListHelper for stream
 * reading, writing and the CORBA type code.
 */
package valviza.gPROMS;

/** A sequence of integer values.
*/
public final class IntegerValueListHolder implements org.omg.CORBA.portable.Streamable
{
  public int value[] = null;

  public IntegerValueListHolder ()
  {
  }

  public IntegerValueListHolder (int[] initialValue)
  {
    // Stores the given array itself, not a copy, so the caller and holder share its contents.
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IntegerValueListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IntegerValueListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IntegerValueListHelper.type ();
  }

}
