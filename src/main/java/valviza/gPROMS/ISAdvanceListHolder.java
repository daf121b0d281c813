/*
 * Holds an IISAdvance array for CORBA out and inout parameters; reading, writing and the TypeCode
 * are delegated to ISAdvanceListHelper.
 */
package valviza.gPROMS;

public final class ISAdvanceListHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts as null; _read replaces the whole array with a new one rather than filling the existing
   * one.
   */
  public IISAdvance value[] = null;

  public ISAdvanceListHolder ()
  {
  }

  public ISAdvanceListHolder (IISAdvance[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ISAdvanceListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ISAdvanceListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ISAdvanceListHelper.type ();
  }

}
