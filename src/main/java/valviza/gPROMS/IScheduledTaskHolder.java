/*
 * Lets an IScheduledTask reference be used as a CORBA out or inout parameter. IScheduledTaskHelper
 * does the marshalling and provides the type. The value is null until it is set.
 */
package valviza.gPROMS;

public final class IScheduledTaskHolder
	implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IScheduledTask value = null;

  public IScheduledTaskHolder() {}

  public IScheduledTaskHolder(valviza.gPROMS.IScheduledTask initialValue)
  {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = IScheduledTaskHelper.read(i);
  }

  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    IScheduledTaskHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return IScheduledTaskHelper.type();
  }

}
