package valviza.gPROMS;

/**
 * Helper class : used to manipulate IContinueLogicalTask instances
 */
public abstract class IContinueLogicalTaskHelper {
    /**
     * Repository ID that narrow checks through _is_a and that type() builds the TypeCode from. It
     * must match the IDL name exactly, or narrowing remote references fails.
     */
    private static String _id = "IDL:valviza/gPROMS/IContinueLogicalTask:1.0";

    /**
     * Insert IContinueLogicalTask into an any
     * @param a an any
     * @param that the value to insert into the any
     */
    public static void insert(org.omg.CORBA.Any a, valviza.gPROMS.IContinueLogicalTask that) {
        // The reference is marshalled into a scratch stream and read back, so the Any ends up
        // holding it with the interface TypeCode.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    /**
     * Extract IContinueLogicalTask from an any
     * @param a an any
     * @return the extracted IContinueLogicalTask
     */
    public static valviza.gPROMS.IContinueLogicalTask extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    /**
     * Built on first use. type() is synchronized, so concurrent first calls create only one
     * TypeCode.
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Return the IContinueLogicalTask TypeCode
     * @return a TypeCode
     */
    public static synchronized org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            // The argument-less ORB.init() returns the singleton ORB, which is enough for creating
            // TypeCodes.
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc( id(), "IContinueLogicalTask" );
        }
        return __typeCode;
    }

    /**
     * Return the IContinueLogicalTask IDL ID
     * @return an ID
     */
    public static String id() {
        return _id;
    }

    /**
     * Read IContinueLogicalTask from a marshalled stream
     * @param istream the input stream
     * @return the readed IContinueLogicalTask
     */
    public static valviza.gPROMS.IContinueLogicalTask read(org.omg.CORBA.portable.InputStream istream) {
        return narrow(istream.read_Object(_IContinueLogicalTaskStub.class));
    }

    /**
     * Write IContinueLogicalTask into a marshalled stream
     * @param ostream the output stream
     * @param value IContinueLogicalTask
     */
    public static void write(org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IContinueLogicalTask value) {
        ostream.write_Object(value);
    }

    /**
     * Narrow CORBA::Object to IContinueLogicalTask
     * @param obj the CORBA Object
     * @return IContinueLogicalTask Object
     */
    public static valviza.gPROMS.IContinueLogicalTask narrow(org.omg.CORBA.Object obj) {
        // A nil reference narrows to null instead of throwing.
        if (obj == null)
            return null;
        if (obj instanceof valviza.gPROMS.IContinueLogicalTask)
            return (valviza.gPROMS.IContinueLogicalTask)obj;

        // _is_a may make a remote call. A reference of another type throws BAD_PARAM.
        if (!obj._is_a(id())) {
            throw new org.omg.CORBA.BAD_PARAM();
        }

        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        _IContinueLogicalTaskStub stub = new _IContinueLogicalTaskStub();
        stub._set_delegate(delegate);
        return stub;
    }

    /**
     * Unchecked Narrow CORBA::Object to IContinueLogicalTask
     * @param obj the CORBA Object
     * @return IContinueLogicalTask Object
     */
    public static valviza.gPROMS.IContinueLogicalTask unchecked_narrow(org.omg.CORBA.Object obj) {
        // Skips the _is_a check, so no remote call is made, but a reference of the wrong type
        // fails only when an operation is first invoked.
        if (obj == null)
            return null;
        if (obj instanceof valviza.gPROMS.IContinueLogicalTask)
            return (valviza.gPROMS.IContinueLogicalTask)obj;

        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        _IContinueLogicalTaskStub stub = new _IContinueLogicalTaskStub();
        stub._set_delegate(delegate);
        return stub;
    }
}
