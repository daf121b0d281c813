/*
 * Holds an IISUnit array so it can be passed as a CORBA out or inout argument. Reading, writing
 * and the TypeCode go through IISUnitListHelper.
 */
package valviza.gPROMS;

public final class IISUnitListHolder
    implements org.omg.CORBA.portable.Streamable
{
  public IISUnit[] value = null;

  public IISUnitListHolder ()
  {
  }

  public IISUnitListHolder (IISUnit[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces the array reference with the one the helper returns instead of filling the existing
    // array.
    value = IISUnitListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IISUnitListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IISUnitListHelper.type ();
  }

}
