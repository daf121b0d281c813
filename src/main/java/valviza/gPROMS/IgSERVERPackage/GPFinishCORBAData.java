/*
 * Holds one exit status; the empty constructor leaves it 0 until GPFinishCORBADataHelper.read
 * assigns the value taken from the stream.
 */
package valviza.gPROMS.IgSERVERPackage;

/**
 * Payload of the events that end an activity, a Select, a Write, a Save or a command.
 */
public final class GPFinishCORBAData implements org.omg.CORBA.portable.IDLEntity
{
  /** GPSTAT_* code the finished request ended with. */
  public int m_ExitStatus = (int)0;

  public GPFinishCORBAData ()
  {
  } // ctor

  public GPFinishCORBAData (int _m_ExitStatus)
  {
    m_ExitStatus = _m_ExitStatus;
  } // ctor

} // class GPFinishCORBAData
