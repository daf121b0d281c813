package valviza.gPROMS;

/**
* Holder class for : ObjectAlreadyExistException
*/
final public class ObjectAlreadyExistExceptionHolder
        implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal ObjectAlreadyExistException value
     */
    public ObjectAlreadyExistException value;

    /**
     * Default constructor
     */
    public ObjectAlreadyExistExceptionHolder()
    { }

    /**
     * Constructor with value initialisation
     * @param initial the initial value
     */
    public ObjectAlreadyExistExceptionHolder(ObjectAlreadyExistException initial)
    {
        // Lets the exception travel as an out or inout argument; the holder keeps the instance
        // itself, not a copy.
        value = initial;
    }

    /**
     * Read ObjectAlreadyExistException from a marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Overwrites value with the exception decoded from the stream.
        value = ObjectAlreadyExistExceptionHelper.read(istream);
    }

    /**
     * Write ObjectAlreadyExistException into a marshalled stream
     * @param ostream the output stream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Marshals whatever value holds at call time.
        ObjectAlreadyExistExceptionHelper.write(ostream, value);
    }

    /**
     * Return the ObjectAlreadyExistException TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return ObjectAlreadyExistExceptionHelper.type();
    }

}
