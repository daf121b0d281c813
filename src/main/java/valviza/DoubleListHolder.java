/*
 * Wraps a double array so CORBA calls can pass it as an out or inout parameter, with reading,
 * writing and the type code handled by DoubleListHelper.
 */
package valviza;

public final class DoubleListHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts null; _read replaces the whole array rather than filling it in place.
   */
  public double value[] = null;

  public DoubleListHolder() {}

  public DoubleListHolder(double[] initialValue) { value = initialValue; }

  public void _read(org.omg.CORBA.portable.InputStream i) { value = valviza.DoubleListHelper.read(i); }

  public void _write(org.omg.CORBA.portable.OutputStream o) { valviza.DoubleListHelper.write(o,value); }

  public org.omg.CORBA.TypeCode _type() { return valviza.DoubleListHelper.type(); }
}
