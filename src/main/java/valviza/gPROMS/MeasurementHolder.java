/*
 * Streamable box around one Measurement, so it can travel through CORBA out and inout parameters.
 * _read, _write and _type forward to MeasurementHelper.
 */
package valviza.gPROMS;

public final class MeasurementHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.Measurement value = null;

  public MeasurementHolder ()
  {
  }

  public MeasurementHolder (valviza.gPROMS.Measurement initialValue)
  {
    value = initialValue;
  }

  /**
   * Replaces value with the Measurement the helper reads.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.MeasurementHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.MeasurementHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.MeasurementHelper.type ();
  }

}
