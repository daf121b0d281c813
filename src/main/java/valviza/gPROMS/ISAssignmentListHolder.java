/*
 * Lets an IISAlgElementary array travel as a CORBA out or inout parameter by keeping it in a
 * mutable public field. Reading and writing go through ISAssignmentListHelper, which also supplies
 * the TypeCode.
 */
package valviza.gPROMS;

public final class ISAssignmentListHolder
	implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IISAlgElementary[] value = null;

  public ISAssignmentListHolder() {}

  public ISAssignmentListHolder(valviza.gPROMS.IISAlgElementary[] initialValue)
  {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = ISAssignmentListHelper.read(i);
  }

  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    ISAssignmentListHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return ISAssignmentListHelper.type();
  }

}
