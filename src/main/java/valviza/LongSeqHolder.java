/*
 * Wraps an int array so CORBA calls can pass it as an out or inout parameter, with reading,
 * writing and the type code handled by LongSeqHelper.
 */
package valviza;

public final class LongSeqHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts null; _read replaces the whole array rather than filling it in place.
   */
  public int value[] = null;

  public LongSeqHolder() {}

  public LongSeqHolder(int[] initialValue) { value = initialValue; }

  public void _read(org.omg.CORBA.portable.InputStream i) { value = valviza.LongSeqHelper.read(i); }

  public void _write(org.omg.CORBA.portable.OutputStream o) { valviza.LongSeqHelper.write(o,value); }

  public org.omg.CORBA.TypeCode _type() { return valviza.LongSeqHelper.type(); }
}
