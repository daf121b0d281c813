/*
 * Streamable box for an array of EnumeratedBoundedQuantity, with _read, _write and _type all
 * handled by EnumeratedBoundedQuantityListHelper.
 */
package valviza.gPROMS;

/**
 * Sequence used to communicate a list of enumerated types
 */

public final class EnumeratedBoundedQuantityListHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts null unless passed to the constructor; _read replaces the reference wholesale, so an
   * array given to the constructor is never filled in place.
   */
  public EnumeratedBoundedQuantity[] value = null;

  public EnumeratedBoundedQuantityListHolder ()
  {
  }

  public EnumeratedBoundedQuantityListHolder (EnumeratedBoundedQuantity[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = EnumeratedBoundedQuantityListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    EnumeratedBoundedQuantityListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return EnumeratedBoundedQuantityListHelper.type ();
  }

}
