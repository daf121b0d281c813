/*
 * Holder for an IWithinAssignment reference, used for out and inout parameters; _read, _write and
 * _type all delegate to IWithinAssignmentHelper.
 */
package valviza.gPROMS;

public final class IWithinAssignmentHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until assigned or read from a stream.
   */
  public valviza.gPROMS.IWithinAssignment value = null;

  public IWithinAssignmentHolder ()
  {
  }

  public IWithinAssignmentHolder (valviza.gPROMS.IWithinAssignment initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = IWithinAssignmentHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IWithinAssignmentHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IWithinAssignmentHelper.type ();
  }

}
