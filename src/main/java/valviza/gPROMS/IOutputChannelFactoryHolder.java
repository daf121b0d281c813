/*
 * Holds one IOutputChannelFactory reference so it can be passed as an out or inout parameter. Its
 * streaming and TypeCode methods all forward to IOutputChannelFactoryHelper, and value starts as
 * null.
 */
package valviza.gPROMS;

public final class IOutputChannelFactoryHolder implements org.omg.CORBA.portable.Streamable
{
  public IOutputChannelFactory value = null;

  public IOutputChannelFactoryHolder ()
  {
  }

  public IOutputChannelFactoryHolder (IOutputChannelFactory initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = IOutputChannelFactoryHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IOutputChannelFactoryHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IOutputChannelFactoryHelper.type ();
  }

}
