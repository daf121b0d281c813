package valviza.gPROMS;

/**
* Holder class for : ParameterSetList
*/
final public class ParameterSetListHolder
        implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal ParameterSetList value
     */
    public valviza.gPROMS.ParameterSet[] value;

    /**
     * Default constructor
     */
    public ParameterSetListHolder()
    { }

    /**
     * Constructor with value initialisation
     * @param initial the initial value
     */
    public ParameterSetListHolder(valviza.gPROMS.ParameterSet[] initial)
    {
        // Stores the caller's array itself; edits to its elements change what a later write sends.
        value = initial;
    }

    /**
     * Read ParameterSetList from a marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Swaps in the array the helper reads; the previous array is not modified.
        value = valviza.gPROMS.ParameterSetListHelper.read(istream);
    }

    /**
     * Write ParameterSetList into a marshalled stream
     * @param ostream the output stream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Writes value as it stands; the default constructor leaves it null.
        valviza.gPROMS.ParameterSetListHelper.write(ostream, value);
    }

    /**
     * Return the ParameterSetList TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return valviza.gPROMS.ParameterSetListHelper.type();
    }

}
