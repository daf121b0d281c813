/*
 * Streamable box for an EndPointConstraint array, delegating _read, _write and _type to
 * EndPointConstraintListHelper.
 */
package valviza.gPROMS;

public final class EndPointConstraintListHolder implements org.omg.CORBA.portable.Streamable
{
  public EndPointConstraint[] value = null;

  public EndPointConstraintListHolder ()
  {
  }

  public EndPointConstraintListHolder (EndPointConstraint[] initialValue)
  {
    value = initialValue;
  }

  /**
   * Replaces the array reference with the helper's result rather than filling the existing array.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = EndPointConstraintListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    EndPointConstraintListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return EndPointConstraintListHelper.type ();
  }

}
