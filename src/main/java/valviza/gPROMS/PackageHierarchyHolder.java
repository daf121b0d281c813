package valviza.gPROMS;

/**
* Holder class for : PackageHierarchy
*/
final public class PackageHierarchyHolder
        implements org.omg.CORBA.portable.Streamable
{
    /**
     * Internal PackageHierarchy value
     */
    public String[] value;

    /**
     * Default constructor
     */
    public PackageHierarchyHolder()
    { }

    /**
     * Constructor with value initialisation
     * @param initial the initial value
     */
    public PackageHierarchyHolder(String[] initial)
    {
        // Stores the caller's string array itself, not a copy.
        value = initial;
    }

    /**
     * Read PackageHierarchy from a marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream)
    {
        // Replaces the array reference with a freshly read one; an array held here before is left
        // as it was.
        value = valviza.gPROMS.PackageHierarchyHelper.read(istream);
    }

    /**
     * Write PackageHierarchy into a marshalled stream
     * @param ostream the output stream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream)
    {
        // Writes value as it stands; the default constructor leaves it null.
        valviza.gPROMS.PackageHierarchyHelper.write(ostream, value);
    }

    /**
     * Return the PackageHierarchy TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return valviza.gPROMS.PackageHierarchyHelper.type();
    }

}
