/*
 * Struct holding two BoundedQuantity arrays, m_Start and m_End; both are null until assigned, and
 * the constructor stores the given array references without copying.
 */
package valviza.gPROMS;

public final class LinearControlValues implements org.omg.CORBA.portable.IDLEntity
{
  public valviza.gPROMS.BoundedQuantity m_Start[] = null;
  public valviza.gPROMS.BoundedQuantity m_End[] = null;

  public LinearControlValues ()
  {
  } // ctor

  public LinearControlValues (valviza.gPROMS.BoundedQuantity[] _m_Start, valviza.gPROMS.BoundedQuantity[] _m_End)
  {
    m_Start = _m_Start;
    m_End = _m_End;
  } // ctor

} // class LinearControlValues
