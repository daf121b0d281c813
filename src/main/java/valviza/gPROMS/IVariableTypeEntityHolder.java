/*
 * Holder for an IVariableTypeEntity reference, for out and inout parameters; _read, _write and
 * _type all delegate to IVariableTypeEntityHelper.
 */
package valviza.gPROMS;

public final class IVariableTypeEntityHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Stays null until it is set or read.
   */
  public valviza.gPROMS.IVariableTypeEntity value = null;

  public IVariableTypeEntityHolder ()
  {
  }

  public IVariableTypeEntityHolder (valviza.gPROMS.IVariableTypeEntity initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = IVariableTypeEntityHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    IVariableTypeEntityHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return IVariableTypeEntityHelper.type ();
  }

}
