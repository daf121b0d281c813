/*
 * Defines a CORBA user exception whose message is the repository id from
 * ObjectAlreadyExistExceptionHelper, optionally followed by two spaces and a reason.
 */
package valviza.gPROMS;

/**
* Exception class for : ObjectAlreadyExistException
*/
final public class ObjectAlreadyExistException
        extends org.omg.CORBA.UserException
{

    /**
     * Default constructor
     */
    public ObjectAlreadyExistException()
    {
        super(ObjectAlreadyExistExceptionHelper.id());
    }

    public ObjectAlreadyExistException(String $reason)
    {
        super(ObjectAlreadyExistExceptionHelper.id() + "  " + $reason);
    }

}
