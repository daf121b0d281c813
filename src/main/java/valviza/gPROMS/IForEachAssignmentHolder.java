package valviza.gPROMS;

/**
 * Interface definition: IForEachAssignment.
*/
public final class IForEachAssignmentHolder
    implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal IForEachAssignment value
     */
    public IForEachAssignment value;

    /**
     * Default constructor
     */
    public IForEachAssignmentHolder()
    {
        // Holders carry out and inout parameters; value stays null until set or read from a
        // stream.
        this.value = null;
    }

    /**
     * Constructor with value initialisation
     * @param initial the initial value
     */
    public IForEachAssignmentHolder(IForEachAssignment initial)
    {
        this.value = initial;
    }

    /**
     * Read IForEachAssignment from a marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Overwrites value with the reference read from the stream.
        value = IForEachAssignmentHelper.read(istream);
    }

    /**
     * Write IForEachAssignment into a marshalled stream
     * @param ostream the output stream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Writes the current value, which is null after the default constructor.
        IForEachAssignmentHelper.write(ostream,value);
    }

    /**
     * Return the IForEachAssignment TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return IForEachAssignmentHelper.type();
    }

}
