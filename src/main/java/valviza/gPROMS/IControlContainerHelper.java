package valviza.gPROMS;

/**
 * Helper class for : IControlContainer
 * 
 * 
 */
public abstract class IControlContainerHelper
{
    /**
     * Repository ID compared by _is_a in narrow and embedded in the TypeCode from type(). It must
     * match the IDL declaration.
     */
    private static String  _id = "IDL:valviza/gPROMS/IControlContainer:1.0";


    /**
     * Insert IControlContainer into an any
     * @param a an any
     * @param that the value to insert into the any
     */
    public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IControlContainer that)
    {
        // Marshal, then unmarshal into the Any, so it holds the reference together with the
        // IControlContainer TypeCode.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }
    /**
     * Extract IControlContainer from an any
     * @param a an any
     * @return the extracted IControlContainer
     */
    public static valviza.gPROMS.IControlContainer extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    /**
     * Cached after the first type() call. The synchronized method keeps creation single.
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Return the IControlContainer TypeCode
     * @return a TypeCode
     */
    public static synchronized org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            // Singleton ORB from the argument-less init(), used here only as a TypeCode factory.
            __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc(valviza.gPROMS.IControlContainerHelper.id (), "IControlContainer");
        }
        return __typeCode;
    }

    /**
     * Return the IControlContainer IDL ID
     * @return an ID
     */
    public static String id () { return _id; }

    /**
     * Read IControlContainer from a marshalled stream
     * @param istream the input stream
     * @return the readed IControlContainer
     */
    public static valviza.gPROMS.IControlContainer read (org.omg.CORBA.portable.InputStream istream)
    {
        // The ORB builds a _IControlContainerStub, which narrow returns through the instanceof
        // branch.
        return narrow(istream.read_Object(valviza.gPROMS._IControlContainerStub.class));
    } // read

    /**
     * Write IControlContainer into a marshalled stream
     * @param ostream the output stream
     * @param value IControlContainer
     */
    public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IControlContainer value)
    {
        ostream.write_Object(value);
    } // write

    /**
     * Narrow CORBA::Object to IControlContainer
     * @param obj the CORBA Object
     * @return IControlContainer Object
     */
    public static valviza.gPROMS.IControlContainer narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        if (obj instanceof valviza.gPROMS.IControlContainer)
            return (valviza.gPROMS.IControlContainer)obj;

        // IControlContainer extends org.omg.CORBA.Object directly, not the task hierarchy. Any
        // other reference type throws BAD_PARAM here.
        if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();

        // The cast assumes an ObjectImpl. The stub shares the delegate and so refers to the same
        // remote object.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        valviza.gPROMS._IControlContainerStub stub = new valviza.gPROMS._IControlContainerStub();
        stub._set_delegate(delegate);
        return stub;
    }

    /**
     * Unchecked Narrow CORBA::Object to IControlContainer
     * @param obj the CORBA Object
     * @return IControlContainer Object
     */
    public static valviza.gPROMS.IControlContainer unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        // Unchecked narrowing makes no remote call, and type mismatches appear only on invocation.
        if (obj instanceof valviza.gPROMS.IControlContainer)
            return (valviza.gPROMS.IControlContainer)obj;

        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        valviza.gPROMS._IControlContainerStub stub = new valviza.gPROMS._IControlContainerStub();
        stub._set_delegate(delegate);
        return stub;
    }

}
