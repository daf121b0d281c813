/*
 * Holds an IReplaceTask reference for CORBA out and inout parameters, reading and writing it with
 * IReplaceTaskHelper.
 */
package valviza.gPROMS;

public final class IReplaceTaskHolder implements org.omg.CORBA.portable.Streamable
{
  public IReplaceTask value = null;

  public IReplaceTaskHolder ()
  {
  }

  public IReplaceTaskHolder (IReplaceTask initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Sets value to the reference that IReplaceTaskHelper.read decodes and narrows, discarding the
    // previous one.
    value = IReplaceTaskHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IReplaceTaskHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IReplaceTaskHelper.type ();
  }

}
