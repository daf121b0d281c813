package valviza.gPROMS;

/**
* Holder class for : ParameterSetAttributes
*/
final public class ParameterSetAttributesHolder
        implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal ParameterSetAttributes value
     */
    public valviza.gPROMS.ParameterSetAttributes value;

    /**
     * Default constructor
     */
    public ParameterSetAttributesHolder()
    { }

    /**
     * Constructor with value initialisation
     * @param initial the initial value
     */
    public ParameterSetAttributesHolder(valviza.gPROMS.ParameterSetAttributes initial)
    {
        // Keeps the caller's struct itself, so its m_Value object is shared with the caller.
        value = initial;
    }

    /**
     * Read ParameterSetAttributes from a marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Replaces value with a newly decoded struct; the previous struct is not updated in place.
        value = valviza.gPROMS.ParameterSetAttributesHelper.read(istream);
    }

    /**
     * Write ParameterSetAttributes into a marshalled stream
     * @param ostream the output stream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Writes value as it stands; after the default constructor that is null.
        valviza.gPROMS.ParameterSetAttributesHelper.write(ostream, value);
    }

    /**
     * Return the ParameterSetAttributes TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return valviza.gPROMS.ParameterSetAttributesHelper.type();
    }

}
