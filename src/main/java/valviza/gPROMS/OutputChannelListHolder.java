package valviza.gPROMS;

/**
* Holder class for : OutputChannelList
*/
final public class OutputChannelListHolder
        implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal OutputChannelList value
     */
    public valviza.gPROMS.IOutputChannel[] value;

    /**
     * Default constructor
     */
    public OutputChannelListHolder()
    { }

    /**
     * Constructor with value initialisation
     * @param initial the initial value
     */
    public OutputChannelListHolder(valviza.gPROMS.IOutputChannel[] initial)
    {
        // Stores the caller's array of channel references itself, not a copy.
        value = initial;
    }

    /**
     * Read OutputChannelList from a marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Swaps in a freshly read array; an array held here before is not updated in place.
        value = valviza.gPROMS.OutputChannelListHelper.read(istream);
    }

    /**
     * Write OutputChannelList into a marshalled stream
     * @param ostream the output stream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Marshals value as it stands; the default constructor leaves it null.
        valviza.gPROMS.OutputChannelListHelper.write(ostream, value);
    }

    /**
     * Return the OutputChannelList TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return valviza.gPROMS.OutputChannelListHelper.type();
    }

}
