/*
 * Streamable box around a MeasurementSensor array for CORBA out and inout parameters.
 * MeasurementSensorListHelper defines how the array is written, read and typed.
 */
package valviza.gPROMS;

public final class MeasurementSensorListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.MeasurementSensor[] value = null;

  public MeasurementSensorListHolder ()
  {
  }

  public MeasurementSensorListHolder (valviza.gPROMS.MeasurementSensor[] initialValue)
  {
    value = initialValue;
  }

  /**
   * Replaces the whole array with the one the helper reads, rather than filling the existing one.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.MeasurementSensorListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.MeasurementSensorListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.MeasurementSensorListHelper.type ();
  }

}
