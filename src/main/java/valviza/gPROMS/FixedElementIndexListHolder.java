/*
 * Holds a FixedElementIndex array as a CORBA out or inout parameter. FixedElementIndexListHelper
 * supplies the decoding, the encoding and the TypeCode, and _read replaces the array reference.
 */
package valviza.gPROMS;

public final class FixedElementIndexListHolder implements org.omg.CORBA.portable.Streamable 
{
  public FixedElementIndex[] value = null;

  public FixedElementIndexListHolder() 
  {
  }

  public FixedElementIndexListHolder(FixedElementIndex[] initialValue) 
  {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream i) 
  {
    value = FixedElementIndexListHelper.read(i);
  }

  public void _write(org.omg.CORBA.portable.OutputStream o) 
  {
    FixedElementIndexListHelper.write(o, value);
  }

  public org.omg.CORBA.TypeCode _type() 
  {
    return FixedElementIndexListHelper.type();
  }
}
