/*
 * Data struct pairing an integer value and a fixed flag with lower and upper bounds; fields
 * default to zero or false, and the full constructor assigns all four unchecked.
 */
package valviza.gPROMS;

/** A bounded integer quantity with initial value. */
public final class IntegerBoundedQuantity implements org.omg.CORBA.portable.IDLEntity
{
  public int m_Value = (int)0;
  public boolean m_Fixed = false;
  public int m_LowerBound = (int)0;
  public int m_UpperBound = (int)0;

  public IntegerBoundedQuantity ()
  {
  } // ctor

  public IntegerBoundedQuantity (int _m_Value, boolean _m_Fixed, int _m_LowerBound, int _m_UpperBound)
  {
    m_Value = _m_Value;
    m_Fixed = _m_Fixed;
    m_LowerBound = _m_LowerBound;
    m_UpperBound = _m_UpperBound;
  } // ctor

} // class IntegerBoundedQuantity
