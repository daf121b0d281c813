/*
 * Data record pairing a path of SimplePathElement entries with an ExperimentControlValues value;
 * both public fields start null, and the second constructor stores the given references.
 */
package valviza.gPROMS;

/**
 * gPROMS EXPERIMENT-CONTROL MODEL
 */

public final class ExperimentControl implements org.omg.CORBA.portable.IDLEntity
{
  public SimplePathElement m_Variable[] = null;
  public ExperimentControlValues m_ControlValues = null;

  public ExperimentControl ()
  {
  } 

  public ExperimentControl (SimplePathElement[] _m_Variable, ExperimentControlValues _m_ControlValues)
  {
    m_Variable = _m_Variable;
    m_ControlValues = _m_ControlValues;
  } 

}
