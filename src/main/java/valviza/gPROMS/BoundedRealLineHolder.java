/*
 * Wraps one BoundedRealLine so it can be passed as a CORBA out or inout argument. _read and _write
 * hand the stream to BoundedRealLineHelper and store or send the wrapped value, and _type reports
 * that helper's TypeCode.
 */
package valviza.gPROMS;

public final class BoundedRealLineHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor or _read sets it; _write passes it to the helper as it is.
   */
  public valviza.gPROMS.BoundedRealLine value = null;

  public BoundedRealLineHolder ()
  {
  }

  public BoundedRealLineHolder (final valviza.gPROMS.BoundedRealLine initialValue)
  {
    value = initialValue;
  }

  public void _read (final org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.BoundedRealLineHelper.read(i);
  }

  public void _write (final org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.BoundedRealLineHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.BoundedRealLineHelper.type();
  }

}
