package valviza.gPROMS;

/**
 * Helper class for : IElementaryTask
 * 
 * 
 */
public abstract class IElementaryTaskHelper
{
    /**
     * Repository ID that narrow checks and type() embeds. It must match the IDL name.
     */
    private static String  _id = "IDL:valviza/gPROMS/IElementaryTask:1.0";


    /**
     * Insert IElementaryTask into an any
     * @param a an any
     * @param that the value to insert into the any
     */
    public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IElementaryTask that)
    {
        // Marshals the reference and reads it back so that the Any carries it with the
        // IElementaryTask TypeCode.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }
    /**
     * Extract IElementaryTask from an any
     * @param a an any
     * @return the extracted IElementaryTask
     */
    public static valviza.gPROMS.IElementaryTask extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    /**
     * Lazily created, and guarded by the synchronized type().
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Return the IElementaryTask TypeCode
     * @return a TypeCode
     */
    public static synchronized org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            // The argument-less ORB.init() gives the singleton ORB, which suffices for building
            // TypeCodes.
            __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc(valviza.gPROMS.IElementaryTaskHelper.id (), "IElementaryTask");
        }
        return __typeCode;
    }

    /**
     * Return the IElementaryTask IDL ID
     * @return an ID
     */
    public static String id () { return _id; }

    /**
     * Read IElementaryTask from a marshalled stream
     * @param istream the input stream
     * @return the readed IElementaryTask
     */
    public static valviza.gPROMS.IElementaryTask read (org.omg.CORBA.portable.InputStream istream)
    {
        // The ORB can build a _IElementaryTaskStub directly, which narrow returns unchanged.
        return narrow(istream.read_Object(valviza.gPROMS._IElementaryTaskStub.class));
    } // read

    /**
     * Write IElementaryTask into a marshalled stream
     * @param ostream the output stream
     * @param value IElementaryTask
     */
    public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IElementaryTask value)
    {
        ostream.write_Object(value);
    } // write

    /**
     * Narrow CORBA::Object to IElementaryTask
     * @param obj the CORBA Object
     * @return IElementaryTask Object
     */
    public static valviza.gPROMS.IElementaryTask narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        // IContinueTask and IContinueUntilTask extend IElementaryTask, so their stubs pass here
        // without a remote call.
        if (obj instanceof valviza.gPROMS.IElementaryTask)
            return (valviza.gPROMS.IElementaryTask)obj;

        // Otherwise _is_a may ask the server, and a reference of another type throws BAD_PARAM.
        if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();

        // The stub takes over obj's delegate, so both point at the same remote object. The cast
        // needs an ObjectImpl.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        valviza.gPROMS._IElementaryTaskStub stub = new valviza.gPROMS._IElementaryTaskStub();
        stub._set_delegate(delegate);
        return stub;
    }

    /**
     * Unchecked Narrow CORBA::Object to IElementaryTask
     * @param obj the CORBA Object
     * @return IElementaryTask Object
     */
    public static valviza.gPROMS.IElementaryTask unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        // No _is_a check follows, so a wrong type only fails at the first operation call.
        if (obj instanceof valviza.gPROMS.IElementaryTask)
            return (valviza.gPROMS.IElementaryTask)obj;

        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        valviza.gPROMS._IElementaryTaskStub stub = new valviza.gPROMS._IElementaryTaskStub();
        stub._set_delegate(delegate);
        return stub;
    }

}
