/*
 * Holds a ForeignPathElement array, the form a ForeignPathName takes here, for CORBA out or inout
 * parameters. ForeignPathNameHelper does the decoding, encoding and TypeCode lookup.
 */
package valviza.gPROMS;

public final class ForeignPathNameHolder implements org.omg.CORBA.portable.Streamable 
{
  public ForeignPathElement[] value = null;

  public ForeignPathNameHolder() 
  {
  }

  public ForeignPathNameHolder(ForeignPathElement[] initialValue) 
  {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream i) 
  {
    value = ForeignPathNameHelper.read(i);
  }

  public void _write(org.omg.CORBA.portable.OutputStream o) 
  {
    ForeignPathNameHelper.write(o, value);
  }

  public org.omg.CORBA.TypeCode _type() 
  {
    return ForeignPathNameHelper.type();
  }
}
