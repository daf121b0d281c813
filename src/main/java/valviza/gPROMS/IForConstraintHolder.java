package valviza.gPROMS;

/**
 * Interface definition: IForConstraint.
*/
public final class IForConstraintHolder
    implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal IForConstraint value
     */
    public IForConstraint value;

    /**
     * Default constructor
     */
    public IForConstraintHolder()
    {
        // Holds an out or inout parameter; value is null until set or read.
        this.value = null;
    }

    /**
     * Constructor with value initialisation
     * @param initial the initial value
     */
    public IForConstraintHolder(IForConstraint initial)
    {
        this.value = initial;
    }

    /**
     * Read IForConstraint from a marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Replaces value with the reference read from the stream.
        value = IForConstraintHelper.read(istream);
    }

    /**
     * Write IForConstraint into a marshalled stream
     * @param ostream the output stream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Writes the current value, which is null after the default constructor.
        IForConstraintHelper.write(ostream,value);
    }

    /**
     * Return the IForConstraint TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return IForConstraintHelper.type();
    }

}
