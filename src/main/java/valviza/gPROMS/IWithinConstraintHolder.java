/*
 * Holder for an IWithinConstraint reference, for out and inout parameters; _read, _write and _type
 * all delegate to IWithinConstraintHelper.
 */
package valviza.gPROMS;

public final class IWithinConstraintHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until assigned or read from a stream.
   */
  public valviza.gPROMS.IWithinConstraint value = null;

  public IWithinConstraintHolder ()
  {
  }

  public IWithinConstraintHolder (valviza.gPROMS.IWithinConstraint initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = IWithinConstraintHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IWithinConstraintHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IWithinConstraintHelper.type ();
  }

}
