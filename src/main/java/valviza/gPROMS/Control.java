/*
 * Plain struct linking a variable path, given as SimplePathElement segments, to the ControlValues
 * assigned to it. Both public fields start null, and the full constructor stores the references it
 * is given.
 */
package valviza.gPROMS;

public final class Control implements org.omg.CORBA.portable.IDLEntity
{
  public valviza.gPROMS.SimplePathElement[] m_Variable = null;
  public valviza.gPROMS.ControlValues m_Values = null;

  public Control ()
  {
  } // ctor

  public Control (final valviza.gPROMS.SimplePathElement[] _m_Variable, final valviza.gPROMS.ControlValues _m_Values)
  {
    m_Variable = _m_Variable;
    m_Values = _m_Values;
  } // ctor

} // class Control
