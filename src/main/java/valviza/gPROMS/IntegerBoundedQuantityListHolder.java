/*
 * Streamable wrapper for an array of IntegerBoundedQuantity structs, letting CORBA calls pass the
 * whole sequence as one out or inout argument through IntegerBoundedQuantityListHelper.
 */
package valviza.gPROMS;

/** A sequence of integer bounded quantity specifications.
*/
public final class IntegerBoundedQuantityListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IntegerBoundedQuantity value[] = null;

  public IntegerBoundedQuantityListHolder ()
  {
  }

  public IntegerBoundedQuantityListHolder (valviza.gPROMS.IntegerBoundedQuantity[] initialValue)
  {
    // Keeps the caller's array reference itself, so later changes to its elements show through the
    // holder.
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IntegerBoundedQuantityListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IntegerBoundedQuantityListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IntegerBoundedQuantityListHelper.type ();
  }

}
