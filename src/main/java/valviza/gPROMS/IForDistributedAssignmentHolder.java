package valviza.gPROMS;

/**
 * Interface definition: IForDistributedAssignment.
*/
public final class IForDistributedAssignmentHolder
    implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal IForDistributedAssignment value
     */
    public IForDistributedAssignment value;

    /**
     * Default constructor
     */
    public IForDistributedAssignmentHolder()
    {
        // Holders carry out and inout parameters; value stays null until set by the caller or read
        // from a stream.
        this.value = null;
    }

    /**
     * Constructor with value initialisation
     * @param initial the initial value
     */
    public IForDistributedAssignmentHolder(IForDistributedAssignment initial)
    {
        this.value = initial;
    }

    /**
     * Read IForDistributedAssignment from a marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Overwrites value with the reference read from the stream.
        value = IForDistributedAssignmentHelper.read(istream);
    }

    /**
     * Write IForDistributedAssignment into a marshalled stream
     * @param ostream the output stream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Writes whatever value holds now, including null after the default constructor.
        IForDistributedAssignmentHelper.write(ostream,value);
    }

    /**
     * Return the IForDistributedAssignment TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return IForDistributedAssignmentHelper.type();
    }

}
