package valviza.gPROMS;

/**
 * Holder class for : IContinueUntilTask
 * 
 * 
 */
public final class IContinueUntilTaskHolder
    implements org.omg.CORBA.portable.Streamable
{

     /**
      * Out or inout holder. value starts as null and is replaced by _read or by the callee.
      */
     public IContinueUntilTask value = null;

    /**
     * Default constructor
     */
    public IContinueUntilTaskHolder () { }

    /**
     * Constructor with initial IContinueUntilTask
     * @param initialValue initial IContinueUntilTask
     */
    public IContinueUntilTaskHolder (IContinueUntilTask initialValue)
    {
        value = initialValue;
    }

    /**
     * Read IContinueUntilTask from marshalled stream
     * @param istream the input stream
     */
    public void _read (org.omg.CORBA.portable.InputStream istream)
    {
        // Uses the helper's checked narrow, so a reference of another type raises BAD_PARAM here.
        value = IContinueUntilTaskHelper.read (istream);
    }

    /**
     * Write IContinueUntilTask into marshalled stream
     * @param ostream the outputstream
     */
    public void _write (org.omg.CORBA.portable.OutputStream ostream)
    {
        IContinueUntilTaskHelper.write (ostream, value);
    }

    /**
     * Return the IContinueUntilTask TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type ()
    {
        return IContinueUntilTaskHelper.type ();
    }

}
