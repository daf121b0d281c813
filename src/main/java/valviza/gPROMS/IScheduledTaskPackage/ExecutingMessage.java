package valviza.gPROMS.IScheduledTaskPackage;

/**
	This struct is used as a message.
	@param m_MessageText        Message text
	@param m_MessageKind        Message kind
*/
public final class ExecutingMessage implements org.omg.CORBA.portable.IDLEntity
{
  public String m_MessageText = null;
  public valviza.gPROMS.IScheduledTaskPackage.ExecutingMessageKind m_MessageKind = null;

  public ExecutingMessage ()
  {
  } // ctor

  /**
   * Stores both references as given. The no-argument constructor leaves both fields null.
   */
  public ExecutingMessage (String _m_MessageText, valviza.gPROMS.IScheduledTaskPackage.ExecutingMessageKind _m_MessageKind)
  {
    m_MessageText = _m_MessageText;
    m_MessageKind = _m_MessageKind;
  } // ctor

} // class ExecutingMessage
