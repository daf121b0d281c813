package valviza.gPROMS;

/**
 * Helper class for : IContinueTask
 * 
 * 
 */
public abstract class IContinueTaskHelper
{
    /**
     * Must equal the IDL repository ID, because narrow compares against it and type() embeds it.
     */
    private static String  _id = "IDL:valviza/gPROMS/IContinueTask:1.0";


    /**
     * Insert IContinueTask into an any
     * @param a an any
     * @param that the value to insert into the any
     */
    public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IContinueTask that)
    {
        // Writes the reference to a temporary stream, then loads that stream into the Any together
        // with the TypeCode.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }
    /**
     * Extract IContinueTask from an any
     * @param a an any
     * @return the extracted IContinueTask
     */
    public static valviza.gPROMS.IContinueTask extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    /**
     * Lazily cached. The synchronized type() keeps concurrent first calls from racing.
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Return the IContinueTask TypeCode
     * @return a TypeCode
     */
    public static synchronized org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc(valviza.gPROMS.IContinueTaskHelper.id (), "IContinueTask");
        }
        return __typeCode;
    }

    /**
     * Return the IContinueTask IDL ID
     * @return an ID
     */
    public static String id () { return _id; }

    /**
     * Read IContinueTask from a marshalled stream
     * @param istream the input stream
     * @return the readed IContinueTask
     */
    public static valviza.gPROMS.IContinueTask read (org.omg.CORBA.portable.InputStream istream)
    {
        // The ORB can build a _IContinueTaskStub directly, and narrow then returns that stub
        // through its instanceof branch.
        return narrow(istream.read_Object(valviza.gPROMS._IContinueTaskStub.class));
    } // read

    /**
     * Write IContinueTask into a marshalled stream
     * @param ostream the output stream
     * @param value IContinueTask
     */
    public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IContinueTask value)
    {
        ostream.write_Object(value);
    } // write

    /**
     * Narrow CORBA::Object to IContinueTask
     * @param obj the CORBA Object
     * @return IContinueTask Object
     */
    public static valviza.gPROMS.IContinueTask narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        // Stubs and local objects that already implement the interface are returned unchanged,
        // with no remote call.
        if (obj instanceof valviza.gPROMS.IContinueTask)
            return (valviza.gPROMS.IContinueTask)obj;

        if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();

        // The cast requires an ObjectImpl. The new stub shares obj's delegate, so both refer to
        // the same remote object.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        valviza.gPROMS._IContinueTaskStub stub = new valviza.gPROMS._IContinueTaskStub();
        stub._set_delegate(delegate);
        return stub;
    }

    /**
     * Unchecked Narrow CORBA::Object to IContinueTask
     * @param obj the CORBA Object
     * @return IContinueTask Object
     */
    public static valviza.gPROMS.IContinueTask unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        // Unchecked, so there is no _is_a round trip, and a wrong reference type surfaces only
        // when an operation is invoked.
        if (obj instanceof valviza.gPROMS.IContinueTask)
            return (valviza.gPROMS.IContinueTask)obj;

        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        valviza.gPROMS._IContinueTaskStub stub = new valviza.gPROMS._IContinueTaskStub();
        stub._set_delegate(delegate);
        return stub;
    }

}
