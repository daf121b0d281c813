/*
 * Wraps a boolean array so CORBA calls can pass it as an out or inout parameter, with reading,
 * writing and the type code handled by BooleanSeqHelper.
 */
package valviza;

public final class BooleanSeqHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts null; _read replaces the whole array rather than filling it in place.
   */
  public boolean value[] = null;

  public BooleanSeqHolder() {}

  public BooleanSeqHolder(boolean[] initialValue) { value = initialValue; }

  public void _read(org.omg.CORBA.portable.InputStream i) { value = valviza.BooleanSeqHelper.read(i); }

  public void _write(org.omg.CORBA.portable.OutputStream o) { valviza.BooleanSeqHelper.write(o,value); }

  public org.omg.CORBA.TypeCode _type() { return valviza.BooleanSeqHelper.type(); }
}
