package valviza.gPROMS;

/** Union holding either a list of varying bounds (discriminator true) or a single non-varying bound (discriminator false).*/
public final class InteriorPointConstraintValuesHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until it is assigned or read, and _write passes it through unchanged.
   */
  public valviza.gPROMS.InteriorPointConstraintValues value = null;

  public InteriorPointConstraintValuesHolder ()
  {
  }

  public InteriorPointConstraintValuesHolder (valviza.gPROMS.InteriorPointConstraintValues initialValue)
  {
    value = initialValue;
  }

  /**
   * Replaces value with a union whose discriminator and branch both come from the stream.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.InteriorPointConstraintValuesHelper.read (i);
  }

  /**
   * The helper calls discriminator() first, so an uninitialised union throws before any output.
   */
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.InteriorPointConstraintValuesHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.InteriorPointConstraintValuesHelper.type ();
  }

}
