package valviza.gPROMS;

/**
 * Struct indicating that the referred independent variable may only take
 * certain predefined values.
 */

public final class EnumeratedBoundedQuantity implements org.omg.CORBA.portable.IDLEntity
{
  public double m_Value = 0;
  public double m_PossibleValues[] = null;

  public EnumeratedBoundedQuantity ()
  {
  } // ctor

  public EnumeratedBoundedQuantity (double _m_Value, double[] _m_PossibleValues)
  {
    m_Value = _m_Value;
    // Keeps the caller's array rather than a copy. Neither field is checked against the other
    // here.
    m_PossibleValues = _m_PossibleValues;
  } // ctor

} // class EnumeratedBoundedQuantity
