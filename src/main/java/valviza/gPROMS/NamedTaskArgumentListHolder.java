package valviza.gPROMS;

/**
* Holder class for : NamedTaskArgumentList
*/
final public class NamedTaskArgumentListHolder
        implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal NamedTaskArgumentList value
     */
    public INamedTaskArgument[] value;

    /**
     * Default constructor
     */
    public NamedTaskArgumentListHolder()
    { }

    /**
     * Constructor with value initialisation
     * @param initial the initial value
     */
    public NamedTaskArgumentListHolder(INamedTaskArgument[] initial)
    {
        // Stores the caller's array itself, so a later write marshals its current contents.
        value = initial;
    }

    /**
     * Read NamedTaskArgumentList from a marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Replaces the array reference with a freshly read array; an array held here before is not
        // updated in place.
        value = NamedTaskArgumentListHelper.read(istream);
    }

    /**
     * Write NamedTaskArgumentList into a marshalled stream
     * @param ostream the output stream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Writes value as it stands; it starts null under the default constructor.
        NamedTaskArgumentListHelper.write(ostream, value);
    }

    /**
     * Return the NamedTaskArgumentList TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return NamedTaskArgumentListHelper.type();
    }

}
