/*
 * Holds an IForeignGetAssignment array so it can be passed as a CORBA out or inout parameter.
 * ForeignGetAssignmentListHelper does the reading, writing and TypeCode lookup, and value is null
 * until assigned.
 */
package valviza.gPROMS;

public final class ForeignGetAssignmentListHolder implements org.omg.CORBA.portable.Streamable 
{
  public IForeignGetAssignment[] value = null;

  public ForeignGetAssignmentListHolder() 
  {
  }

  public ForeignGetAssignmentListHolder(IForeignGetAssignment[] initialValue) 
  {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream i) 
  {
    value = ForeignGetAssignmentListHelper.read(i);
  }

  public void _write(org.omg.CORBA.portable.OutputStream o) 
  {
    ForeignGetAssignmentListHelper.write(o, value);
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return ForeignGetAssignmentListHelper.type();
  }
}
