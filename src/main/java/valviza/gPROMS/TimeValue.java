/*
 * Plain data struct pairing a time with a value, both doubles. Both default to 0, and the
 * constructor stores them as given.
 */
package valviza.gPROMS;

public final class TimeValue implements org.omg.CORBA.portable.IDLEntity
{
  public double m_Time = (double)0;
  public double m_Value = (double)0;

  public TimeValue ()
  {
  } // ctor

  public TimeValue (double _m_Time, double _m_Value)
  {
    m_Time = _m_Time;
    m_Value = _m_Value;
  } // ctor

} // class TimeValue
