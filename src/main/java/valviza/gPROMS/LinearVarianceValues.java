/*
 * Struct of two BoundedQuantity values, m_Alpha and m_Beta, both null by default; the two-argument
 * constructor stores the given references as they are.
 */
package valviza.gPROMS;

public final class LinearVarianceValues implements org.omg.CORBA.portable.IDLEntity
{
  public valviza.gPROMS.BoundedQuantity m_Alpha = null;
  public valviza.gPROMS.BoundedQuantity m_Beta = null;

  public LinearVarianceValues ()
  {
  } // ctor

  public LinearVarianceValues (valviza.gPROMS.BoundedQuantity _m_Alpha, valviza.gPROMS.BoundedQuantity _m_Beta)
  {
    m_Alpha = _m_Alpha;
    m_Beta = _m_Beta;
  } // ctor

} // class LinearVarianceValues
