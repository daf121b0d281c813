/*
 * Streamable box around one MeasurementSensor for CORBA out and inout parameters. The holder only
 * stores the value and forwards reading, writing and type lookup to MeasurementSensorHelper.
 */
package valviza.gPROMS;

public final class MeasurementSensorHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.MeasurementSensor value = null;

  public MeasurementSensorHolder ()
  {
  }

  public MeasurementSensorHolder (valviza.gPROMS.MeasurementSensor initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.MeasurementSensorHelper.read (i);
  }

  /**
   * Passes value to the helper exactly as it stands, null included.
   */
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.MeasurementSensorHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.MeasurementSensorHelper.type ();
  }

}
