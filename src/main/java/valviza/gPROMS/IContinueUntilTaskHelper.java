package valviza.gPROMS;

/**
 * Helper class for : IContinueUntilTask
 * 
 * 
 */
public abstract class IContinueUntilTaskHelper
{
    /**
     * Repository ID used both by narrow's _is_a check and by type(). Changing it breaks narrowing
     * against servers.
     */
    private static String  _id = "IDL:valviza/gPROMS/IContinueUntilTask:1.0";


    /**
     * Insert IContinueUntilTask into an any
     * @param a an any
     * @param that the value to insert into the any
     */
    public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IContinueUntilTask that)
    {
        // The reference is marshalled first and then read back into the Any, so the Any stores it
        // with this interface's TypeCode.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }
    /**
     * Extract IContinueUntilTask from an any
     * @param a an any
     * @return the extracted IContinueUntilTask
     */
    public static valviza.gPROMS.IContinueUntilTask extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    /**
     * Created once, on first call. Access goes only through the synchronized type().
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Return the IContinueUntilTask TypeCode
     * @return a TypeCode
     */
    public static synchronized org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc(valviza.gPROMS.IContinueUntilTaskHelper.id (), "IContinueUntilTask");
        }
        return __typeCode;
    }

    /**
     * Return the IContinueUntilTask IDL ID
     * @return an ID
     */
    public static String id () { return _id; }

    /**
     * Read IContinueUntilTask from a marshalled stream
     * @param istream the input stream
     * @return the readed IContinueUntilTask
     */
    public static valviza.gPROMS.IContinueUntilTask read (org.omg.CORBA.portable.InputStream istream)
    {
        // Asking for the stub class lets the ORB hand back a stub that narrow accepts without
        // another check.
        return narrow(istream.read_Object(valviza.gPROMS._IContinueUntilTaskStub.class));
    } // read

    /**
     * Write IContinueUntilTask into a marshalled stream
     * @param ostream the output stream
     * @param value IContinueUntilTask
     */
    public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IContinueUntilTask value)
    {
        ostream.write_Object(value);
    } // write

    /**
     * Narrow CORBA::Object to IContinueUntilTask
     * @param obj the CORBA Object
     * @return IContinueUntilTask Object
     */
    public static valviza.gPROMS.IContinueUntilTask narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        // IContinueUntilTask extends IContinueTask, so IContinueTaskHelper.narrow also accepts
        // these stubs. Going the other way needs this narrow.
        if (obj instanceof valviza.gPROMS.IContinueUntilTask)
            return (valviza.gPROMS.IContinueUntilTask)obj;

        // _is_a may ask the server, and it throws BAD_PARAM when the reference is not an
        // IContinueUntilTask.
        if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();

        // ObjectImpl cast: the stub reuses obj's delegate, so calls reach the same remote object.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        valviza.gPROMS._IContinueUntilTaskStub stub = new valviza.gPROMS._IContinueUntilTaskStub();
        stub._set_delegate(delegate);
        return stub;
    }

    /**
     * Unchecked Narrow CORBA::Object to IContinueUntilTask
     * @param obj the CORBA Object
     * @return IContinueUntilTask Object
     */
    public static valviza.gPROMS.IContinueUntilTask unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        // No _is_a here, so a wrong type goes unnoticed until the first operation call fails.
        if (obj instanceof valviza.gPROMS.IContinueUntilTask)
            return (valviza.gPROMS.IContinueUntilTask)obj;

        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        valviza.gPROMS._IContinueUntilTaskStub stub = new valviza.gPROMS._IContinueUntilTaskStub();
        stub._set_delegate(delegate);
        return stub;
    }

}
