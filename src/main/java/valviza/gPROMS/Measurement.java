/*
 * Plain CORBA struct value pairing a variable, given as an array of SimplePathElement, with its
 * MeasurementAttributes.
 */
package valviza.gPROMS;

public final class Measurement implements org.omg.CORBA.portable.IDLEntity
{
  public SimplePathElement m_Variable[] = null;
  public valviza.gPROMS.MeasurementAttributes m_Attributes = null;

  public Measurement ()
  {
  } // ctor

  /**
   * Stores both references as given, so later changes to the caller's array show through.
   */
  public Measurement (SimplePathElement[] _m_Variable, valviza.gPROMS.MeasurementAttributes _m_Attributes)
  {
    m_Variable = _m_Variable;
    m_Attributes = _m_Attributes;
  } // ctor

} // class Measurement
