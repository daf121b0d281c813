/*
 * CORBA struct value holding a sensor as an array of SimplePathElement and its measurements as an
 * array of TimeValue. Both fields stay null under the no-argument constructor.
 */
package valviza.gPROMS;

public final class MeasurementAttributes implements org.omg.CORBA.portable.IDLEntity
{
  public valviza.gPROMS.SimplePathElement m_Sensor[] = null;
  public valviza.gPROMS.TimeValue m_MeasurementValues[] = null;

  public MeasurementAttributes ()
  {
  } // ctor

  /**
   * Keeps the caller's arrays by reference; nothing is copied or checked.
   */
  public MeasurementAttributes (valviza.gPROMS.SimplePathElement[] _m_Sensor, valviza.gPROMS.TimeValue[] _m_MeasurementValues)
  {
    m_Sensor = _m_Sensor;
    m_MeasurementValues = _m_MeasurementValues;
  } // ctor

} // class MeasurementAttributes
