package valviza.gPROMS;

/**
* Holder class for : ObjectNotFoundException
*/
final public class ObjectNotFoundExceptionHolder
        implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal ObjectNotFoundException value
     */
    public ObjectNotFoundException value;

    /**
     * Default constructor
     */
    public ObjectNotFoundExceptionHolder()
    { }

    /**
     * Constructor with value initialisation
     * @param initial the initial value
     */
    public ObjectNotFoundExceptionHolder(ObjectNotFoundException initial)
    {
        // Keeps the given exception itself; its m_Reason field is shared with the caller.
        value = initial;
    }

    /**
     * Read ObjectNotFoundException from a marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Discards the current value and stores a new exception decoded from istream.
        value = ObjectNotFoundExceptionHelper.read(istream);
    }

    /**
     * Write ObjectNotFoundException into a marshalled stream
     * @param ostream the output stream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Encodes value as it stands; after the default constructor that is null.
        ObjectNotFoundExceptionHelper.write(ostream, value);
    }

    /**
     * Return the ObjectNotFoundException TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return ObjectNotFoundExceptionHelper.type();
    }

}
