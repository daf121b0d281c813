/*
 * Streamable box for one MeasurementAttributes value, used to pass it through CORBA out and inout
 * parameters. Reading, writing and type lookup all forward to MeasurementAttributesHelper.
 */
package valviza.gPROMS;

public final class MeasurementAttributesHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.MeasurementAttributes value = null;

  public MeasurementAttributesHolder ()
  {
  }

  public MeasurementAttributesHolder (valviza.gPROMS.MeasurementAttributes initialValue)
  {
    value = initialValue;
  }

  /**
   * Replaces value entirely with the struct the helper reads from the stream.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.MeasurementAttributesHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.MeasurementAttributesHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.MeasurementAttributesHelper.type ();
  }

}
