/*
 * Streamable box for one EnumeratedBoundedQuantity, delegating marshalling and the TypeCode to
 * EnumeratedBoundedQuantityHelper; its public value field starts null unless given to the
 * constructor.
 */
package valviza.gPROMS;

/**
 * Struct indicating that the referred independent variable may only take
 * certain predefined values.
 */

public final class EnumeratedBoundedQuantityHolder implements org.omg.CORBA.portable.Streamable
{
  public EnumeratedBoundedQuantity value = null;

  public EnumeratedBoundedQuantityHolder ()
  {
  }

  public EnumeratedBoundedQuantityHolder (EnumeratedBoundedQuantity initialValue)
  {
    value = initialValue;
  }

  /**
   * Swaps in the new object the helper reads; code that held the previous value keeps the old
   * reference.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = EnumeratedBoundedQuantityHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    EnumeratedBoundedQuantityHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return EnumeratedBoundedQuantityHelper.type ();
  }

}
