/*
 * Wraps a String array so CORBA calls can pass it as an out or inout parameter, with reading,
 * writing and the type code handled by StringSeqHelper.
 */
package valviza;

public final class StringSeqHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts null; _read replaces the whole array rather than filling it in place.
   */
  public String value[] = null;

  public StringSeqHolder() {}

  public StringSeqHolder(String[] initialValue) { value = initialValue; }

  public void _read(org.omg.CORBA.portable.InputStream i) { value = valviza.StringSeqHelper.read(i); }

  public void _write(org.omg.CORBA.portable.OutputStream o) { valviza.StringSeqHelper.write(o,value); }

  public org.omg.CORBA.TypeCode _type() { return valviza.StringSeqHelper.type(); }
}
