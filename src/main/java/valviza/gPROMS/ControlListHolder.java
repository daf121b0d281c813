/*
 * Wraps a Control array so a list of controls can be passed as a CORBA out or inout argument.
 * ControlListHelper does the reading and writing and supplies the TypeCode.
 */
package valviza.gPROMS;

public final class ControlListHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until set; _read replaces the whole array reference.
   */
  public valviza.gPROMS.Control[] value = null;

  public ControlListHolder ()
  {
  }

  public ControlListHolder (final valviza.gPROMS.Control[] initialValue)
  {
    value = initialValue;
  }

  public void _read (final org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ControlListHelper.read(i);
  }

  public void _write (final org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ControlListHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ControlListHelper.type();
  }

}
