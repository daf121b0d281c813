/*
 * Wraps an int array so CORBA calls can pass it as an out or inout parameter, with reading,
 * writing and the type code handled by LongListHelper.
 */
package valviza;

public final class LongListHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts null; _read replaces the whole array rather than filling it in place.
   */
  public int value[] = null;

  public LongListHolder() {}

  public LongListHolder(int[] initialValue) { value = initialValue; }

  public void _read(org.omg.CORBA.portable.InputStream i) { value = valviza.LongListHelper.read(i); }

  public void _write(org.omg.CORBA.portable.OutputStream o) { valviza.LongListHelper.write(o,value); }

  public org.omg.CORBA.TypeCode _type() { return valviza.LongListHelper.type(); }
}
