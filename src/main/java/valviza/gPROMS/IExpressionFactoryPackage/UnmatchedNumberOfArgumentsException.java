/*
 * Checked CORBA user exception carrying a public m_Reason string; every constructor passes the
 * helper's repository id as the message.
 */
package valviza.gPROMS.IExpressionFactoryPackage;

public final class UnmatchedNumberOfArgumentsException extends org.omg.CORBA.UserException
{
  public String m_Reason = null;

  public UnmatchedNumberOfArgumentsException ()
  {
    super(UnmatchedNumberOfArgumentsExceptionHelper.id());
  } // ctor

  public UnmatchedNumberOfArgumentsException (String _m_Reason)
  {
    super(UnmatchedNumberOfArgumentsExceptionHelper.id());
    m_Reason = _m_Reason;
  } // ctor


  /**
   * Here the message is the id, then two spaces, then $reason; m_Reason stays separate from it.
   */
  public UnmatchedNumberOfArgumentsException (String $reason, String _m_Reason)
  {
    super(UnmatchedNumberOfArgumentsExceptionHelper.id() + "  "+$reason);
    m_Reason = _m_Reason;
  } // ctor

} // class UnmatchedNumberOfArgumentsException
