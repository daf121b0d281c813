package valviza.gPROMS.IMajorEntityPackage;

/**
**  Raised when major entities have a cyclic dependency amongst themselves.
**  The exception passes back an array of the problematic major entities.
*/
public final class CyclicDependencyException extends org.omg.CORBA.UserException
{
	/**
	**  An array containing the cyclically-dependent major entities.
	*/
	public valviza.gPROMS.IMajorEntity m_CyclicEntities[] = null;

	/**
	 * Leaves m_CyclicEntities null; use an array constructor to report the entities.
	 */
	public CyclicDependencyException()
	{
		super(CyclicDependencyExceptionHelper.id());
	}

	public CyclicDependencyException(valviza.gPROMS.IMajorEntity[] _m_CyclicEntities)
	{
		super(CyclicDependencyExceptionHelper.id());
		m_CyclicEntities=_m_CyclicEntities;
	}


	public CyclicDependencyException(String $reason, valviza.gPROMS.IMajorEntity[] _m_CyclicEntities)
	{
		// The message is the repository id, two spaces, then the reason.
		super(CyclicDependencyExceptionHelper.id() + "  " + $reason);
		m_CyclicEntities=_m_CyclicEntities;
	}

}
