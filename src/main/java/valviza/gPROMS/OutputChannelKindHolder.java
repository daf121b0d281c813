package valviza.gPROMS;

/**
* Holder class for : OutputChannelKind
*/
final public class OutputChannelKindHolder
        implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal OutputChannelKind value
     */
    public valviza.gPROMS.OutputChannelKind value;

    /**
     * Default constructor
     */
    public OutputChannelKindHolder()
    { }

    /**
     * Constructor with value initialisation
     * @param initial the initial value
     */
    public OutputChannelKindHolder(valviza.gPROMS.OutputChannelKind initial)
    {
        // Keeps the given enum constant; enum instances are shared, so no copy is needed.
        value = initial;
    }

    /**
     * Read OutputChannelKind from a marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Replaces value with the enum read from istream.
        value = valviza.gPROMS.OutputChannelKindHelper.read(istream);
    }

    /**
     * Write OutputChannelKind into a marshalled stream
     * @param ostream the output stream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Value starts null under the default constructor; it is written as it stands.
        valviza.gPROMS.OutputChannelKindHelper.write(ostream, value);
    }

    /**
     * Return the OutputChannelKind TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return valviza.gPROMS.OutputChannelKindHelper.type();
    }

}
