/*
 * Defines a CORBA user exception whose message is the helper's repository id, plus two spaces and
 * $reason when given, and which also holds a separate m_Reason string.
 */
package valviza.gPROMS;

/**
* Exception class for : ObjectNotFoundException
*/
final public class ObjectNotFoundException
        extends org.omg.CORBA.UserException
{
    /**
     * Stays null when the no-argument constructor is used.
     */
    public String m_Reason = null;

    /**
     * Default constructor
     */
    public ObjectNotFoundException()
    {
        super(ObjectNotFoundExceptionHelper.id());
    }

    public ObjectNotFoundException(String _m_Reason)
    {
        super(ObjectNotFoundExceptionHelper.id());
        m_Reason = _m_Reason;
    }

    public ObjectNotFoundException(String $reason, String _m_Reason)
    {
        super(ObjectNotFoundExceptionHelper.id() + "  " + $reason);
        m_Reason = _m_Reason;
    }

}
