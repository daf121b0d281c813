/*
 * CORBA struct value for a measurement group: a default-group flag, a variance model, two timing
 * doubles and an array of SensorReference. MeasurementGroupAttributesHelper reads and writes these
 * five fields in this declared order.
 */
package valviza.gPROMS;

public final class MeasurementGroupAttributes implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Under the no-argument constructor the numbers stay 0, the flag false and the object fields
   * null until a caller or the helper's read sets them.
   */
  public boolean m_AsDefaultGroup = false;
  public valviza.gPROMS.VarianceModel m_VarianceModel = null;
  public double m_MinTimeBetweenMeasurements = (double) 0;
  public double m_EarliestMeasurementTime = (double) 0;
  public valviza.gPROMS.SensorReference m_SensorReferences[] = null;

  public MeasurementGroupAttributes ()
  {
  } // ctor

  public MeasurementGroupAttributes (boolean _m_AsDefaultGroup, valviza.gPROMS.VarianceModel _m_VarianceModel, double _m_MinTimeBetweenMeasurements, double _m_EarliestMeasurementTime, valviza.gPROMS.SensorReference[] _m_SensorReferences)
  {
    m_AsDefaultGroup = _m_AsDefaultGroup;
    m_VarianceModel = _m_VarianceModel;
    m_MinTimeBetweenMeasurements = _m_MinTimeBetweenMeasurements;
    m_EarliestMeasurementTime = _m_EarliestMeasurementTime;
    m_SensorReferences = _m_SensorReferences;
  } // ctor

} // class MeasurementGroupAttributes
