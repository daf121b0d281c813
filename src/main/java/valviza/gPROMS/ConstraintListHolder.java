/*
 * Wraps an IConstraint array so the list can be passed as a CORBA out or inout argument. _read,
 * _write and _type all delegate to ConstraintListHelper.
 */
package valviza.gPROMS;

public final class ConstraintListHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor or _read assigns it; _read replaces the whole array.
   */
  public valviza.gPROMS.IConstraint[] value = null;

  public ConstraintListHolder ()
  {
  }

  public ConstraintListHolder (final valviza.gPROMS.IConstraint[] initialValue)
  {
    value = initialValue;
  }

  public void _read (final org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ConstraintListHelper.read(i);
  }

  public void _write (final org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ConstraintListHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ConstraintListHelper.type();
  }

}
