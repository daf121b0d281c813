package valviza.gPROMS;

/**
* Holder class for : NamedIndexRange
*/
final public class NamedIndexRangeHolder
        implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal NamedIndexRange value
     */
    public NamedIndexRange value;

    /**
     * Default constructor
     */
    public NamedIndexRangeHolder()
    { }

    /**
     * Constructor with value initialisation
     * @param initial the initial value
     */
    public NamedIndexRangeHolder(NamedIndexRange initial)
    {
        // Keeps the caller's object itself, not a copy, so later edits to it show up when this
        // holder is written.
        value = initial;
    }

    /**
     * Read NamedIndexRange from a marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Replaces value with a newly read NamedIndexRange; whatever value held before is dropped.
        value = NamedIndexRangeHelper.read(istream);
    }

    /**
     * Write NamedIndexRange into a marshalled stream
     * @param ostream the output stream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Writes value as it stands; after the default constructor that is null.
        NamedIndexRangeHelper.write(ostream, value);
    }

    /**
     * Return the NamedIndexRange TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return NamedIndexRangeHelper.type();
    }

}
