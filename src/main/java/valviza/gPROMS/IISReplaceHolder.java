/*
 * Wraps one IISReplace reference so a CORBA call can fill or pass it as an out or inout argument.
 * Reading, writing and type lookup all go through IISReplaceHelper.
 */
package valviza.gPROMS;

public final class IISReplaceHolder
    implements org.omg.CORBA.portable.Streamable
{
  public IISReplace value = null;

  public IISReplaceHolder ()
  {
  }

  public IISReplaceHolder (IISReplace initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Overwrites the held reference with the one read from the stream, so the earlier value is
    // dropped.
    value = IISReplaceHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IISReplaceHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IISReplaceHelper.type ();
  }

}
