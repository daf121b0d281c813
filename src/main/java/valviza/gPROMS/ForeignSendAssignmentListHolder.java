/*
 * Wraps an array of IForeignSendAssignment references so CORBA calls can pass it as an out or
 * inout parameter, with the wire format handled by ForeignSendAssignmentListHelper.
 */
package valviza.gPROMS;

public final class ForeignSendAssignmentListHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts as null, and _read replaces the whole array instead of filling the existing one.
   */
  public valviza.gPROMS.IForeignSendAssignment value[] = null;

  public ForeignSendAssignmentListHolder ()
  {
  }

  public ForeignSendAssignmentListHolder (valviza.gPROMS.IForeignSendAssignment[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ForeignSendAssignmentListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ForeignSendAssignmentListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ForeignSendAssignmentListHelper.type ();
  }

}
