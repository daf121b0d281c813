/*
 * Wraps a BoundedRealLine array so a whole list can be passed as a CORBA out or inout argument.
 * Reading, writing and the TypeCode are all delegated to BoundedRealLineListHelper.
 */
package valviza.gPROMS;

public final class BoundedRealLineListHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until set; _read replaces the array reference instead of filling the existing array.
   */
  public valviza.gPROMS.BoundedRealLine[] value = null;

  public BoundedRealLineListHolder ()
  {
  }

  public BoundedRealLineListHolder (final valviza.gPROMS.BoundedRealLine[] initialValue)
  {
    value = initialValue;
  }

  public void _read (final org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.BoundedRealLineListHelper.read(i);
  }

  public void _write (final org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.BoundedRealLineListHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.BoundedRealLineListHelper.type();
  }

}
