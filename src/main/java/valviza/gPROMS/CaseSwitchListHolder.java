/*
 * Wraps an ICaseSwitch array so the list can be passed as a CORBA out or inout argument. _read,
 * _write and _type all delegate to CaseSwitchListHelper.
 */
package valviza.gPROMS;

public final class CaseSwitchListHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor or _read assigns it; _read replaces the whole array.
   */
  public valviza.gPROMS.ICaseSwitch[] value = null;

  public CaseSwitchListHolder ()
  {
  }

  public CaseSwitchListHolder (final valviza.gPROMS.ICaseSwitch[] initialValue)
  {
    value = initialValue;
  }

  public void _read (final org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.CaseSwitchListHelper.read(i);
  }

  public void _write (final org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.CaseSwitchListHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.CaseSwitchListHelper.type();
  }

}
