/*
 * Holds the signal, time and status of a pause event; the empty constructor lets
 * GPFPIPauseCORBADataHelper.read create one and then fill each field from the stream.
 */
package valviza.gPROMS.IgSERVERPackage;

/**
 * Payload of a foreign-process PAUSE event.
 */
public final class GPFPIPauseCORBAData implements org.omg.CORBA.portable.IDLEntity
{
  public String m_Signal = null;
  public double m_Time = (double)0;
  /** FPI status; sent back with ReplyEvent. */
  public int m_Status = (int)0;

  public GPFPIPauseCORBAData ()
  {
  } // ctor

  public GPFPIPauseCORBAData (String _m_Signal, double _m_Time, int _m_Status)
  {
    m_Signal = _m_Signal;
    m_Time = _m_Time;
    m_Status = _m_Status;
  } // ctor

} // class GPFPIPauseCORBAData
