/*
 * CORBA struct value pairing a sensor name, held as an array of SimplePathElement, with its
 * VarianceModel; both fields start null.
 */
package valviza.gPROMS;

public final class MeasurementSensor implements org.omg.CORBA.portable.IDLEntity
{
  public SimplePathElement m_Name[] = null;
  public valviza.gPROMS.VarianceModel m_VarianceModel = null;

  public MeasurementSensor ()
  {
  } // ctor

  /**
   * Keeps the given references without copying them.
   */
  public MeasurementSensor (SimplePathElement[] _m_Name, valviza.gPROMS.VarianceModel _m_VarianceModel)
  {
    m_Name = _m_Name;
    m_VarianceModel = _m_VarianceModel;
  } // ctor

} // class MeasurementSensor
