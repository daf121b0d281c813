package valviza.gPROMS;

/**
 * Holder class for IContinueLogicalTask
 */
public final class IContinueLogicalTaskHolder
    implements org.omg.CORBA.portable.Streamable {
    /**
     * Carries an out or inout argument. The call or _read replaces value, and it stays null until
     * set.
     */
    public IContinueLogicalTask value = null;

    /**
     * Default constructor
     */
    public IContinueLogicalTaskHolder() {
    }

    /**
     * Constructor with initial IContinueLogicalTask
     * @param initialValue initial IContinueLogicalTask
     */
    public IContinueLogicalTaskHolder(IContinueLogicalTask initialValue) {
        value= initialValue;
    }

    /**
     * Read IContinueLogicalTask from marshalled stream
     * @param istream the input stream
     */
    public void _read(org.omg.CORBA.portable.InputStream istream) {
        // Reading goes through the helper's narrow, so a reference of another type raises
        // BAD_PARAM.
        value = IContinueLogicalTaskHelper.read(istream);
    }

    /**
     * Write IContinueLogicalTask into marshalled stream
     * @param ostream the outputstream
     */
    public void _write(org.omg.CORBA.portable.OutputStream ostream) {
        IContinueLogicalTaskHelper.write(ostream, value);
    }

    /**
     * Return the IContinueLogicalTask TypeCode
     * @return a TypeCode
     */
    public org.omg.CORBA.TypeCode _type() {
        return IContinueLogicalTaskHelper.type();
    }
}
