/*
 * Carries an IScheduledTaskFactory reference as a CORBA out or inout parameter.
 * IScheduledTaskFactoryHelper performs every read and write and supplies the TypeCode.
 */
package valviza.gPROMS;

public final class IScheduledTaskFactoryHolder
	implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IScheduledTaskFactory value = null;

  public IScheduledTaskFactoryHolder() {}

  public IScheduledTaskFactoryHolder(valviza.gPROMS.IScheduledTaskFactory initialValue)
  {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = IScheduledTaskFactoryHelper.read(i);
  }

  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    IScheduledTaskFactoryHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return IScheduledTaskFactoryHelper.type();
  }

}
