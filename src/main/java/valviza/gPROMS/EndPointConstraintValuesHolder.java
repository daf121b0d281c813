/*
 * Streamable box for one EndPointConstraintValues union. _read stores the union that
 * EndPointConstraintValuesHelper.read builds, and _write hands value to that helper, which throws
 * BAD_OPERATION if the union was never set.
 */
package valviza.gPROMS;

public final class EndPointConstraintValuesHolder implements org.omg.CORBA.portable.Streamable
{
  public EndPointConstraintValues value = null;

  public EndPointConstraintValuesHolder ()
  {
  }

  public EndPointConstraintValuesHolder (EndPointConstraintValues initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = EndPointConstraintValuesHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    EndPointConstraintValuesHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return EndPointConstraintValuesHelper.type ();
  }

}
