/*
 * Holds an IISComplete array in a mutable box so it can pass as a CORBA out or inout parameter.
 * Marshalling and the TypeCode come from ISCompleteListHelper.
 */
package valviza.gPROMS;

public final class ISCompleteListHolder
	implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IISComplete[] value = null;

  public ISCompleteListHolder() {}

  public ISCompleteListHolder(valviza.gPROMS.IISComplete[] initialValue)
  {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = ISCompleteListHelper.read(i);
  }

  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    ISCompleteListHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return ISCompleteListHelper.type();
  }

}
