/*
 * Holds an IForeignObjectMethod array as a CORBA out or inout parameter. Each of _read, _write and
 * _type forwards to ForeignObjectMethodListHelper, and reading replaces the held reference.
 */
package valviza.gPROMS;

public final class ForeignObjectMethodListHolder implements org.omg.CORBA.portable.Streamable 
{
  public IForeignObjectMethod[] value = null;

  public ForeignObjectMethodListHolder() 
  {
  }

  public ForeignObjectMethodListHolder(IForeignObjectMethod[] initialValue) 
  {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream i) 
  {
    value = ForeignObjectMethodListHelper.read(i);
  }

  public void _write(org.omg.CORBA.portable.OutputStream o) 
  {
    ForeignObjectMethodListHelper.write(o, value);
  }

  public org.omg.CORBA.TypeCode _type() 
  {
    return ForeignObjectMethodListHelper.type();
  }
}
