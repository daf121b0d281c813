package valviza.gPROMS;

/**
* Holder class for : ParseProblemList
*/
final public class ParseProblemListHolder
        implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal ParseProblemList value
     */
    public valviza.gPROMS.ParseProblemType[] value;

    /**
     * Default constructor
     */
    public ParseProblemListHolder()
    { }

    /**
     * Constructor with value initialisation
     * @param initial the initial value
     */
    public ParseProblemListHolder(valviza.gPROMS.ParseProblemType[] initial)
    {
        // Stores the caller's array of problems itself, not a copy.
        value = initial;
    }

    /**
     * Read ParseProblemList from a marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Replaces the array reference with a freshly read one; an array held here before is not
        // refilled.
        value = valviza.gPROMS.ParseProblemListHelper.read(istream);
    }

    /**
     * Write ParseProblemList into a marshalled stream
     * @param ostream the output stream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Writes value as it stands; after the default constructor that is null.
        valviza.gPROMS.ParseProblemListHelper.write(ostream, value);
    }

    /**
     * Return the ParseProblemList TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return valviza.gPROMS.ParseProblemListHelper.type();
    }

}
