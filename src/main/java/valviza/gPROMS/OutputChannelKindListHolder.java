package valviza.gPROMS;

/**
* Holder class for : OutputChannelKindList
*/
final public class OutputChannelKindListHolder
        implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal OutputChannelKindList value
     */
    public valviza.gPROMS.OutputChannelKind[] value;

    /**
     * Default constructor
     */
    public OutputChannelKindListHolder()
    { }

    /**
     * Constructor with value initialisation
     * @param initial the initial value
     */
    public OutputChannelKindListHolder(valviza.gPROMS.OutputChannelKind[] initial)
    {
        // Stores the caller's array itself; changing its elements later changes what a write
        // sends.
        value = initial;
    }

    /**
     * Read OutputChannelKindList from a marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Replaces the array reference with the one the helper reads; the old array is left
        // untouched.
        value = valviza.gPROMS.OutputChannelKindListHelper.read(istream);
    }

    /**
     * Write OutputChannelKindList into a marshalled stream
     * @param ostream the output stream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Writes the array held at call time; it starts null under the default constructor.
        valviza.gPROMS.OutputChannelKindListHelper.write(ostream, value);
    }

    /**
     * Return the OutputChannelKindList TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return valviza.gPROMS.OutputChannelKindListHelper.type();
    }

}
