/*
 * Holds one IOutputChannel reference for out and inout parameters. Reading, writing and the
 * TypeCode all go through IOutputChannelHelper, and value is null until set.
 */
package valviza.gPROMS;

public final class IOutputChannelHolder implements org.omg.CORBA.portable.Streamable
{
  public IOutputChannel value = null;

  public IOutputChannelHolder ()
  {
  }

  public IOutputChannelHolder (IOutputChannel initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = IOutputChannelHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IOutputChannelHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IOutputChannelHelper.type ();
  }

}
