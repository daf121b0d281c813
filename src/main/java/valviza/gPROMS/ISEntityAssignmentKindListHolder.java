/*
 * Wraps an array of ISEntityAssignmentKind values, a type from IISAssignmentPackage, so it can be
 * used as a CORBA out or inout parameter. Each stream operation goes through
 * ISEntityAssignmentKindListHelper, which also returns the TypeCode.
 */
package valviza.gPROMS;

public final class ISEntityAssignmentKindListHolder
	implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IISAssignmentPackage.ISEntityAssignmentKind[] value = null;

  public ISEntityAssignmentKindListHolder() {}

  public ISEntityAssignmentKindListHolder(valviza.gPROMS.IISAssignmentPackage.ISEntityAssignmentKind[] initialValue)
  {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = ISEntityAssignmentKindListHelper.read(i);
  }

  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    ISEntityAssignmentKindListHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return ISEntityAssignmentKindListHelper.type();
  }

}
