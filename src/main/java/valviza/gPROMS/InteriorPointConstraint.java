package valviza.gPROMS;

/** The path to a variable together with its varying or non-varying bound ranges.*/
public final class InteriorPointConstraint implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Path elements naming the variable, stored as given and null by default.
   */
  public valviza.gPROMS.SimplePathElement m_Variable[] = null;
  /**
   * A freshly built union throws from every accessor until one of its setters has run.
   */
  public valviza.gPROMS.InteriorPointConstraintValues m_Values = null;

  public InteriorPointConstraint ()
  {
  } // ctor

  public InteriorPointConstraint (valviza.gPROMS.SimplePathElement[] _m_Variable, valviza.gPROMS.InteriorPointConstraintValues _m_Values)
  {
    m_Variable = _m_Variable;
    m_Values = _m_Values;
  } // ctor

} // class InteriorPointConstraint
