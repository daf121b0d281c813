package valviza.gPROMS;

/**
 * Interface definition: IForDistributedConstraint.
*/
public final class IForDistributedConstraintHolder
    implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal IForDistributedConstraint value
     */
    public IForDistributedConstraint value;

    /**
     * Default constructor
     */
    public IForDistributedConstraintHolder()
    {
        // Holders carry out and inout parameters; value stays null until set by the caller or read
        // from a stream.
        this.value = null;
    }

    /**
     * Constructor with value initialisation
     * @param initial the initial value
     */
    public IForDistributedConstraintHolder(IForDistributedConstraint initial)
    {
        this.value = initial;
    }

    /**
     * Read IForDistributedConstraint from a marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Overwrites value with the reference read from the stream.
        value = IForDistributedConstraintHelper.read(istream);
    }

    /**
     * Write IForDistributedConstraint into a marshalled stream
     * @param ostream the output stream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Writes whatever value holds now, including null after the default constructor.
        IForDistributedConstraintHelper.write(ostream,value);
    }

    /**
     * Return the IForDistributedConstraint TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return IForDistributedConstraintHelper.type();
    }

}
