/*
 * Streamable wrapper for one InteriorPointConstraint, the struct pairing a variable path with its
 * bound values; InteriorPointConstraintHelper handles all stream reading, writing and the type
 * code.
 */
package valviza.gPROMS;

/** The path to a variable together with its varying or non-varying bound ranges.*/
public final class InteriorPointConstraintHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.InteriorPointConstraint value = null;

  public InteriorPointConstraintHolder ()
  {
  }

  public InteriorPointConstraintHolder (valviza.gPROMS.InteriorPointConstraint initialValue)
  {
    // Keeps the caller's struct reference, so edits to it stay visible through the holder.
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.InteriorPointConstraintHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.InteriorPointConstraintHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.InteriorPointConstraintHelper.type ();
  }

}
