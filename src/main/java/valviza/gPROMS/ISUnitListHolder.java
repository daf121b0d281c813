/*
 * Holds an IISUnit array in a mutable field for CORBA out or inout parameters. ISUnitListHelper
 * performs the marshalling and supplies the TypeCode.
 */
package valviza.gPROMS;

public final class ISUnitListHolder
	implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IISUnit[] value = null;

  public ISUnitListHolder() {}

  public ISUnitListHolder(valviza.gPROMS.IISUnit[] initialValue)
  {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = ISUnitListHelper.read(i);
  }

  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    ISUnitListHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return ISUnitListHelper.type();
  }

}
