/*
 * Checked CORBA user exception that reports model parameters caught in a cyclic dependency. The
 * array stays null when the no-argument constructor is used. Every constructor uses the repository
 * id from CyclicParameterDependencyExceptionHelper as the message. With a reason, two spaces and
 * the reason are appended, so reason "loop" gives the id followed by "  loop".
 */
package valviza.gPROMS;

public final class CyclicParameterDependencyException
    extends org.omg.CORBA.UserException
  {
  public valviza.gPROMS.IModelParameter[] m_CyclicParameters = null;
  
  public CyclicParameterDependencyException()
    {
    super(CyclicParameterDependencyExceptionHelper.id());
    } // ctor

  public CyclicParameterDependencyException(final valviza.gPROMS.IModelParameter[] _m_CyclicParameters)
    {
    super(CyclicParameterDependencyExceptionHelper.id());
    m_CyclicParameters = _m_CyclicParameters;
    } // ctor

  public CyclicParameterDependencyException(final String $reason, final valviza.gPROMS.IModelParameter[] _m_CyclicParameters)
    {
    super(CyclicParameterDependencyExceptionHelper.id() + "  " + $reason);
    m_CyclicParameters = _m_CyclicParameters;
    } // ctor

  } // class CyclicParameterDependencyException
