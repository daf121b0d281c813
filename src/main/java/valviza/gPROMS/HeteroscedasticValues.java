/*
 * Plain data pair of two BoundedQuantity values, marked IDLEntity so CORBA streams can carry it as
 * one unit.
 */
package valviza.gPROMS;

public final class HeteroscedasticValues implements org.omg.CORBA.portable.IDLEntity
{
  public BoundedQuantity m_Omega = null;
  public BoundedQuantity m_Gamma = null;

  public HeteroscedasticValues ()
  {
  } // ctor

  public HeteroscedasticValues (BoundedQuantity _m_Omega, BoundedQuantity _m_Gamma)
  {
    m_Omega = _m_Omega;
    m_Gamma = _m_Gamma;
  } // ctor

} // class HeteroscedasticValues
