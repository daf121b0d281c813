package valviza.gPROMS;

/**
* Holder class for : ParameterSet
*/
final public class ParameterSetHolder
        implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal ParameterSet value
     */
    public valviza.gPROMS.ParameterSet value;

    /**
     * Default constructor
     */
    public ParameterSetHolder()
    { }

    /**
     * Constructor with value initialisation
     * @param initial the initial value
     */
    public ParameterSetHolder(valviza.gPROMS.ParameterSet initial)
    {
        // Keeps the caller's struct and, through it, the caller's parameter array.
        value = initial;
    }

    /**
     * Read ParameterSet from a marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Replaces value with a newly decoded ParameterSet; an earlier one is dropped, not
        // refilled.
        value = valviza.gPROMS.ParameterSetHelper.read(istream);
    }

    /**
     * Write ParameterSet into a marshalled stream
     * @param ostream the output stream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Marshals value as it stands; it starts null.
        valviza.gPROMS.ParameterSetHelper.write(ostream, value);
    }

    /**
     * Return the ParameterSet TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return valviza.gPROMS.ParameterSetHelper.type();
    }

}
