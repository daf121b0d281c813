package valviza.gPROMS;

/**
 * Holder class for : IContinueTask
 * 
 * 
 */
public final class IContinueTaskHolder
    implements org.omg.CORBA.portable.Streamable
{

     /**
      * Out or inout slot for an IContinueTask. It is null until assigned by a caller or by _read.
      */
     public IContinueTask value = null;

    /**
     * Default constructor
     */
    public IContinueTaskHolder () { }

    /**
     * Constructor with initial IContinueTask
     * @param initialValue initial IContinueTask
     */
    public IContinueTaskHolder (IContinueTask initialValue)
    {
        value = initialValue;
    }

    /**
     * Read IContinueTask from marshalled stream
     * @param istream the input stream
     */
    public void _read (org.omg.CORBA.portable.InputStream istream)
    {
        // Replaces value with the narrowed reference. An unrelated type raises BAD_PARAM.
        value = IContinueTaskHelper.read (istream);
    }

    /**
     * Write IContinueTask into marshalled stream
     * @param ostream the outputstream
     */
    public void _write (org.omg.CORBA.portable.OutputStream ostream)
    {
        IContinueTaskHelper.write (ostream, value);
    }

    /**
     * Return the IContinueTask TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type ()
    {
        return IContinueTaskHelper.type ();
    }

}
