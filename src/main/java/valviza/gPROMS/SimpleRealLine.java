/*
 * Plain data struct holding a start and an end value as doubles. Both default to 0, and the
 * constructor stores them as given.
 */
package valviza.gPROMS;

public final class SimpleRealLine implements org.omg.CORBA.portable.IDLEntity
{
  public double m_Start = (double)0;
  public double m_End = (double)0;

  public SimpleRealLine ()
  {
  } // ctor

  public SimpleRealLine (double _m_Start, double _m_End)
  {
    m_Start = _m_Start;
    m_End = _m_End;
  } // ctor

} // class SimpleRealLine
