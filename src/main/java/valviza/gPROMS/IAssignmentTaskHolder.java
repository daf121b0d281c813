/*
 * Holds one IAssignmentTask reference for CORBA out and inout parameters, with stream handling and
 * the type code taken from IAssignmentTaskHelper.
 */
package valviza.gPROMS;

public final class IAssignmentTaskHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IAssignmentTask value = null;

  public IAssignmentTaskHolder ()
  {
  }

  public IAssignmentTaskHolder (valviza.gPROMS.IAssignmentTask initialValue)
  {
    value = initialValue;
  }

  /**
   * Goes through the helper's narrow, so reading a reference of the wrong type ends in BAD_PARAM.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IAssignmentTaskHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IAssignmentTaskHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IAssignmentTaskHelper.type ();
  }

}
