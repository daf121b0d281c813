/*
 * CORBA user exception that keeps its reason in m_Reason, with a message that starts with
 * ISUnitsExceptionHelper's repository ID.
 */
package valviza.gPROMS;

public final class ISUnitsException extends org.omg.CORBA.UserException
{
  public String m_Reason = null;

  public ISUnitsException() { super(ISUnitsExceptionHelper.id()); }

  public ISUnitsException(String _m_Reason)
  {
	super(ISUnitsExceptionHelper.id());
	m_Reason = _m_Reason;
  }

  public ISUnitsException(String reason,String _m_Reason)
  {
	// With reason "x", the message becomes the ID, two spaces, then "x".
	super(ISUnitsExceptionHelper.id() + "  " + reason);
	m_Reason = _m_Reason;
  }

}
