/*
 * Streamable wrapper that lets a single IntegerBoundedQuantity be passed as a CORBA out or inout
 * argument; _read, _write and _type all delegate to IntegerBoundedQuantityHelper.
 */
package valviza.gPROMS;

/** A bounded integer quantity with initial value. */
public final class IntegerBoundedQuantityHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IntegerBoundedQuantity value = null;

  public IntegerBoundedQuantityHolder ()
  {
  }

  public IntegerBoundedQuantityHolder (valviza.gPROMS.IntegerBoundedQuantity initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Assigns the struct returned by the helper, dropping the previous reference.
    value = valviza.gPROMS.IntegerBoundedQuantityHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IntegerBoundedQuantityHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IntegerBoundedQuantityHelper.type ();
  }

}
