/*
 * Wraps a boolean array so CORBA calls can pass it as an out or inout parameter, with reading,
 * writing and the type code handled by BooleanListHelper.
 */
package valviza;

public final class BooleanListHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts null; _read replaces the whole array rather than filling it in place.
   */
  public boolean value[] = null;

  public BooleanListHolder() {}

  public BooleanListHolder(boolean[] initialValue) { value = initialValue; }

  public void _read(org.omg.CORBA.portable.InputStream i) { value = valviza.BooleanListHelper.read(i); }

  public void _write(org.omg.CORBA.portable.OutputStream o) { valviza.BooleanListHelper.write(o,value); }

  public org.omg.CORBA.TypeCode _type() { return valviza.BooleanListHelper.type(); }
}
