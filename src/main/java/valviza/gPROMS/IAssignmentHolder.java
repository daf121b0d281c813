/*
 * Holds one IAssignment reference for CORBA out and inout parameters, delegating stream handling
 * and the type code to IAssignmentHelper.
 */
package valviza.gPROMS;

public final class IAssignmentHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IAssignment value = null;

  public IAssignmentHolder ()
  {
  }

  public IAssignmentHolder (valviza.gPROMS.IAssignment initialValue)
  {
    value = initialValue;
  }

  /**
   * Values read here pass through the helper's narrow, so an incompatible reference throws
   * BAD_PARAM.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IAssignmentHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IAssignmentHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IAssignmentHelper.type ();
  }

}
