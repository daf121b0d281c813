/*
 * Plain data record pairing a path of SimplePathElement entries with an EndPointConstraintValues
 * union; both public fields start as null.
 */
package valviza.gPROMS;

public final class EndPointConstraint implements org.omg.CORBA.portable.IDLEntity
{
  public SimplePathElement m_Variable[] = null;
  public EndPointConstraintValues m_Values = null;

  public EndPointConstraint ()
  {
  } // ctor

  public EndPointConstraint (SimplePathElement[] _m_Variable, EndPointConstraintValues _m_Values)
  {
    m_Variable = _m_Variable;
    m_Values = _m_Values;
  } // ctor

} // class EndPointConstraint
