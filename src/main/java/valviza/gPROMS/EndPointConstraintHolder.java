/*
 * Streamable box around one EndPointConstraint. _read replaces value with what
 * EndPointConstraintHelper.read returns, _write passes value to EndPointConstraintHelper.write,
 * and _type reports that helper's TypeCode.
 */
package valviza.gPROMS;

public final class EndPointConstraintHolder implements org.omg.CORBA.portable.Streamable
{
  public EndPointConstraint value = null;

  public EndPointConstraintHolder ()
  {
  }

  public EndPointConstraintHolder (EndPointConstraint initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = EndPointConstraintHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    EndPointConstraintHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return EndPointConstraintHelper.type ();
  }

}
