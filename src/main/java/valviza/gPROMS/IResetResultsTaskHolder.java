/*
 * Holds an IResetResultsTask reference for CORBA out and inout parameters; streaming and TypeCode
 * come from IResetResultsTaskHelper.
 */
package valviza.gPROMS;

public final class IResetResultsTaskHolder implements org.omg.CORBA.portable.Streamable
{
  public IResetResultsTask value = null;

  public IResetResultsTaskHolder ()
  {
  }

  public IResetResultsTaskHolder (IResetResultsTask initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Overwrites value with the reference IResetResultsTaskHelper.read decodes and narrows from
    // the stream.
    value = IResetResultsTaskHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IResetResultsTaskHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IResetResultsTaskHelper.type ();
  }

}
