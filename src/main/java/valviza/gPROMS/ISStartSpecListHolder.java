/*
 * Boxes an IISStartSpec array so it can serve as a CORBA out or inout parameter. Stream reads,
 * writes and the type query are passed on to ISStartSpecListHelper.
 */
package valviza.gPROMS;

public final class ISStartSpecListHolder
	implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IISStartSpec[] value = null;

  public ISStartSpecListHolder() {}

  public ISStartSpecListHolder(valviza.gPROMS.IISStartSpec[] initialValue)
  {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = ISStartSpecListHelper.read(i);
  }

  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    ISStartSpecListHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return ISStartSpecListHelper.type();
  }

}
