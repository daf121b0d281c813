/*
 * Lets an IISNextSpec array pass as a CORBA out or inout parameter by keeping it in a public
 * field. Marshalling and the TypeCode come from ISNextSpecListHelper.
 */
package valviza.gPROMS;

public final class ISNextSpecListHolder
	implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IISNextSpec[] value = null;

  public ISNextSpecListHolder() {}

  public ISNextSpecListHolder(valviza.gPROMS.IISNextSpec[] initialValue)
  {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = ISNextSpecListHelper.read(i);
  }

  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    ISNextSpecListHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return ISNextSpecListHelper.type();
  }

}
