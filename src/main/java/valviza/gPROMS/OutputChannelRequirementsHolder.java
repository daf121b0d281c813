package valviza.gPROMS;

/**
* Holder class for : OutputChannelRequirements
*/
final public class OutputChannelRequirementsHolder
        implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal OutputChannelRequirements value
     */
    public valviza.gPROMS.OutputChannelRequirements value;

    /**
     * Default constructor
     */
    public OutputChannelRequirementsHolder()
    { }

    /**
     * Constructor with value initialisation
     * @param initial the initial value
     */
    public OutputChannelRequirementsHolder(valviza.gPROMS.OutputChannelRequirements initial)
    {
        // Keeps the caller's struct itself, so its arrays are shared rather than copied.
        value = initial;
    }

    /**
     * Read OutputChannelRequirements from a marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Replaces value with a new struct built field by field from the stream; the old struct is
        // not modified.
        value = valviza.gPROMS.OutputChannelRequirementsHelper.read(istream);
    }

    /**
     * Write OutputChannelRequirements into a marshalled stream
     * @param ostream the output stream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Writes the struct held at call time; it must be set first, because write dereferences
        // it.
        valviza.gPROMS.OutputChannelRequirementsHelper.write(ostream, value);
    }

    /**
     * Return the OutputChannelRequirements TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return valviza.gPROMS.OutputChannelRequirementsHelper.type();
    }

}
