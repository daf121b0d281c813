/*
 * Holds an IISAlgElementary array for CORBA out or inout use. The element type matches
 * ISAssignmentListHolder's, but this class goes through ISNextElementaryListHelper, so the type it
 * reports is different.
 */
package valviza.gPROMS;

public final class ISNextElementaryListHolder
	implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IISAlgElementary[] value = null;

  public ISNextElementaryListHolder() {}

  public ISNextElementaryListHolder(valviza.gPROMS.IISAlgElementary[] initialValue)
  {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = ISNextElementaryListHelper.read(i);
  }

  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    ISNextElementaryListHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return ISNextElementaryListHelper.type();
  }

}
