package valviza.gPROMS;

/**
 * Interface definition: IExpressionStringConstantNode.
*/
public final class IExpressionStringConstantNodeHolder
    implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal IExpressionStringConstantNode value
     */
    public IExpressionStringConstantNode value;

    /**
     * Default constructor
     */
    public IExpressionStringConstantNodeHolder()
    {
        // Holders carry out and inout parameters; value stays null until set by the caller or read
        // from a stream.
        this.value = null;
    }

    /**
     * Constructor with value initialisation
     * @param initial the initial value
     */
    public IExpressionStringConstantNodeHolder(IExpressionStringConstantNode initial)
    {
        this.value = initial;
    }

    /**
     * Read IExpressionStringConstantNode from a marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Overwrites value with the reference read from the stream.
        value = IExpressionStringConstantNodeHelper.read(istream);
    }

    /**
     * Write IExpressionStringConstantNode into a marshalled stream
     * @param ostream the output stream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Writes whatever value holds at this point, including null after the default constructor.
        IExpressionStringConstantNodeHelper.write(ostream,value);
    }

    /**
     * Return the IExpressionStringConstantNode TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return IExpressionStringConstantNodeHelper.type();
    }

}
