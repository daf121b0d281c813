/*
 * Holds one HeteroscedasticValues so it can travel as a CORBA out or inout parameter;
 * HeteroscedasticValuesHelper does the reading, writing and type code.
 */
package valviza.gPROMS;

public final class HeteroscedasticValuesHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor or _read sets it; _write hands it to the helper unchanged.
   */
  public valviza.gPROMS.HeteroscedasticValues value = null;

  public HeteroscedasticValuesHolder ()
  {
  }

  public HeteroscedasticValuesHolder (valviza.gPROMS.HeteroscedasticValues initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.HeteroscedasticValuesHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.HeteroscedasticValuesHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.HeteroscedasticValuesHelper.type ();
  }

}
