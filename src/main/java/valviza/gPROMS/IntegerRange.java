package valviza.gPROMS;

/** An integer range. */
public final class IntegerRange implements org.omg.CORBA.portable.IDLEntity
{

  /** Lower limit. */
  public int m_Lower = (int)0;

  /** Upper limit. */
  public int m_Upper = (int)0;

  public IntegerRange ()
  {
  } // ctor

  /**
   * Stores both limits as given, and nothing requires the lower limit to be below the upper one.
   */
  public IntegerRange (int _m_Lower, int _m_Upper)
  {
    m_Lower = _m_Lower;
    m_Upper = _m_Upper;
  } // ctor

} // class IntegerRange
