package valviza.gPROMS;

/**
 * Holder class for : IElementaryTask
 * 
 * 
 */
public final class IElementaryTaskHolder
    implements org.omg.CORBA.portable.Streamable
{

     /**
      * Out or inout slot. It is null until set by a caller or by _read.
      */
     public IElementaryTask value = null;

    /**
     * Default constructor
     */
    public IElementaryTaskHolder () { }

    /**
     * Constructor with initial IElementaryTask
     * @param initialValue initial IElementaryTask
     */
    public IElementaryTaskHolder (IElementaryTask initialValue)
    {
        value = initialValue;
    }

    /**
     * Read IElementaryTask from marshalled stream
     * @param istream the input stream
     */
    public void _read (org.omg.CORBA.portable.InputStream istream)
    {
        // The checked narrow runs here, so a reference of an unrelated type raises BAD_PARAM.
        value = IElementaryTaskHelper.read (istream);
    }

    /**
     * Write IElementaryTask into marshalled stream
     * @param ostream the outputstream
     */
    public void _write (org.omg.CORBA.portable.OutputStream ostream)
    {
        IElementaryTaskHelper.write (ostream, value);
    }

    /**
     * Return the IElementaryTask TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type ()
    {
        return IElementaryTaskHelper.type ();
    }

}
