/*
 * CORBA user exception whose m_Reason field carries the reason, and whose message begins with
 * ISDefaultExceptionHelper's repository ID.
 */
package valviza.gPROMS;

public final class ISDefaultException extends org.omg.CORBA.UserException
{
  public String m_Reason = null;

  public ISDefaultException() { super(ISDefaultExceptionHelper.id()); }

  public ISDefaultException(String _m_Reason)
  {
	super(ISDefaultExceptionHelper.id());
	m_Reason = _m_Reason;
  }

  public ISDefaultException(String reason,String _m_Reason)
  {
	// With reason "x", the message is the ID, two spaces, then "x".
	super(ISDefaultExceptionHelper.id() + "  " + reason);
	m_Reason = _m_Reason;
  }

}
