package valviza.gPROMS;

/**
 * Holder class for : IControlContainer
 * 
 * 
 */
public final class IControlContainerHolder
    implements org.omg.CORBA.portable.Streamable
{

     /**
      * Holds an out or inout IControlContainer. It is null until assigned by a caller or by _read.
      */
     public IControlContainer value = null;

    /**
     * Default constructor
     */
    public IControlContainerHolder () { }

    /**
     * Constructor with initial IControlContainer
     * @param initialValue initial IControlContainer
     */
    public IControlContainerHolder (IControlContainer initialValue)
    {
        value = initialValue;
    }

    /**
     * Read IControlContainer from marshalled stream
     * @param istream the input stream
     */
    public void _read (org.omg.CORBA.portable.InputStream istream)
    {
        // Reads through the checked narrow, so a reference of another type raises BAD_PARAM.
        value = IControlContainerHelper.read (istream);
    }

    /**
     * Write IControlContainer into marshalled stream
     * @param ostream the outputstream
     */
    public void _write (org.omg.CORBA.portable.OutputStream ostream)
    {
        IControlContainerHelper.write (ostream, value);
    }

    /**
     * Return the IControlContainer TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type ()
    {
        return IControlContainerHelper.type ();
    }

}
