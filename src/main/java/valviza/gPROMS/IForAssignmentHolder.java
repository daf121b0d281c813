package valviza.gPROMS;

/**
 * Interface definition: IForAssignment.
*/
public final class IForAssignmentHolder
    implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal IForAssignment value
     */
    public IForAssignment value;

    /**
     * Default constructor
     */
    public IForAssignmentHolder()
    {
        // Holds an out or inout parameter; value is null until set or read.
        this.value = null;
    }

    /**
     * Constructor with value initialisation
     * @param initial the initial value
     */
    public IForAssignmentHolder(IForAssignment initial)
    {
        this.value = initial;
    }

    /**
     * Read IForAssignment from a marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Replaces value with the reference read from the stream.
        value = IForAssignmentHelper.read(istream);
    }

    /**
     * Write IForAssignment into a marshalled stream
     * @param ostream the output stream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Writes the current value, which is null after the default constructor.
        IForAssignmentHelper.write(ostream,value);
    }

    /**
     * Return the IForAssignment TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return IForAssignmentHelper.type();
    }

}
