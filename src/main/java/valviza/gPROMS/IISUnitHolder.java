/*
 * Keeps one IISUnit reference for CORBA out and inout parameters, with marshalling and the
 * TypeCode supplied by IISUnitHelper.
 */
package valviza.gPROMS;

public final class IISUnitHolder
    implements org.omg.CORBA.portable.Streamable
{
  public IISUnit value = null;

  public IISUnitHolder ()
  {
  }

  public IISUnitHolder (IISUnit initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Assigns the newly read reference and drops the earlier one.
    value = IISUnitHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IISUnitHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IISUnitHelper.type ();
  }

}
