/*
 * Carries one IParallelTask reference for out and inout parameters. Streaming and the TypeCode
 * forward to IParallelTaskHelper, and value defaults to null.
 */
package valviza.gPROMS;

public final class IParallelTaskHolder implements org.omg.CORBA.portable.Streamable
{
  public IParallelTask value = null;

  public IParallelTaskHolder ()
  {
  }

  public IParallelTaskHolder (IParallelTask initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = IParallelTaskHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IParallelTaskHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IParallelTaskHelper.type ();
  }

}
