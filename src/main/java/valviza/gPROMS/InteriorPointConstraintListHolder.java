/*
 * Streamable wrapper for an InteriorPointConstraint array, so a CORBA call can pass the whole
 * sequence as one out or inout argument via InteriorPointConstraintListHelper.
 */
package valviza.gPROMS;

/** A sequence of interior point constraints.*/
public final class InteriorPointConstraintListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.InteriorPointConstraint value[] = null;

  public InteriorPointConstraintListHolder ()
  {
  }

  public InteriorPointConstraintListHolder (valviza.gPROMS.InteriorPointConstraint[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces the held reference with the array the helper returns.
    value = valviza.gPROMS.InteriorPointConstraintListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.InteriorPointConstraintListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.InteriorPointConstraintListHelper.type ();
  }

}
