/*
 * Carries an IReinitialTask reference for CORBA out and inout parameters; all streaming and type
 * information comes from IReinitialTaskHelper.
 */
package valviza.gPROMS;

public final class IReinitialTaskHolder implements org.omg.CORBA.portable.Streamable
{
  public IReinitialTask value = null;

  public IReinitialTaskHolder ()
  {
  }

  public IReinitialTaskHolder (IReinitialTask initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // value is replaced, not updated, by the reference IReinitialTaskHelper.read narrows.
    value = IReinitialTaskHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IReinitialTaskHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IReinitialTaskHelper.type ();
  }

}
