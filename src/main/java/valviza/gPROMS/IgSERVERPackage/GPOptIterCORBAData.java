/*
 * Reports one optimisation iteration: its number, the objective value reached and a flag.
 * GPOptIterCORBADataHelper fills a fresh object from the stream through the empty constructor.
 */
package valviza.gPROMS.IgSERVERPackage;

/**
 * Payload of the event reporting one optimisation iteration.
 */
public final class GPOptIterCORBAData implements org.omg.CORBA.portable.IDLEntity
{
  public int m_Iteration = (int)0;
  public double m_ObjectiveValue = (double)0;
  /** Non-zero on the last iteration. */
  public int m_FinalIteration = (int)0;

  public GPOptIterCORBAData ()
  {
  } // ctor

  public GPOptIterCORBAData (int _m_Iteration, double _m_ObjectiveValue, int _m_FinalIteration)
  {
    m_Iteration = _m_Iteration;
    m_ObjectiveValue = _m_ObjectiveValue;
    m_FinalIteration = _m_FinalIteration;
  } // ctor

} // class GPOptIterCORBAData
