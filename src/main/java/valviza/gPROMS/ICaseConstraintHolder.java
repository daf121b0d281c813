/*
 * Holds one ICaseConstraint reference for CORBA out and inout parameters, delegating all stream
 * work and the type code to ICaseConstraintHelper.
 */
package valviza.gPROMS;

public final class ICaseConstraintHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.ICaseConstraint value = null;

  public ICaseConstraintHolder ()
  {
  }

  public ICaseConstraintHolder (valviza.gPROMS.ICaseConstraint initialValue)
  {
    value = initialValue;
  }

  /**
   * Passes through the helper's narrow, so a reference of the wrong type makes this throw
   * BAD_PARAM.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ICaseConstraintHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ICaseConstraintHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ICaseConstraintHelper.type ();
  }

}
