package valviza.gPROMS;

/**
* Holder class for : OutputChannelMode
*/
final public class OutputChannelModeHolder
        implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal OutputChannelMode value
     */
    public valviza.gPROMS.OutputChannelMode value;

    /**
     * Default constructor
     */
    public OutputChannelModeHolder()
    { }

    /**
     * Constructor with value initialisation
     * @param initial the initial value
     */
    public OutputChannelModeHolder(valviza.gPROMS.OutputChannelMode initial)
    {
        // Keeps the given mode constant; modes are shared instances.
        value = initial;
    }

    /**
     * Read OutputChannelMode from a marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Replaces value with the mode read from istream.
        value = valviza.gPROMS.OutputChannelModeHelper.read(istream);
    }

    /**
     * Write OutputChannelMode into a marshalled stream
     * @param ostream the output stream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Writes value as it stands; after the default constructor it is null.
        valviza.gPROMS.OutputChannelModeHelper.write(ostream, value);
    }

    /**
     * Return the OutputChannelMode TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return valviza.gPROMS.OutputChannelModeHelper.type();
    }

}
