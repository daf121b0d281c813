/*
 * Holds one IIfConstraint reference so a CORBA call can pass it as an out or inout argument.
 * Reading, writing and the TypeCode all come from IIfConstraintHelper.
 */
package valviza.gPROMS;

public final class IIfConstraintHolder
    implements org.omg.CORBA.portable.Streamable
{
  public IIfConstraint value = null;

  public IIfConstraintHolder ()
  {
  }

  public IIfConstraintHolder (IIfConstraint initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // The old reference is replaced, not updated, by the one the helper reads.
    value = IIfConstraintHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IIfConstraintHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IIfConstraintHelper.type ();
  }

}
