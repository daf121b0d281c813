/*
 * Holds one IAssignmentFactory reference for CORBA out and inout parameters, with reading, writing
 * and the type code handled by IAssignmentFactoryHelper.
 */
package valviza.gPROMS;

public final class IAssignmentFactoryHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IAssignmentFactory value = null;

  public IAssignmentFactoryHolder ()
  {
  }

  public IAssignmentFactoryHolder (valviza.gPROMS.IAssignmentFactory initialValue)
  {
    value = initialValue;
  }

  /**
   * Reading goes through the helper's narrow, so a reference of the wrong type raises BAD_PARAM
   * here.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IAssignmentFactoryHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IAssignmentFactoryHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IAssignmentFactoryHelper.type ();
  }

}
