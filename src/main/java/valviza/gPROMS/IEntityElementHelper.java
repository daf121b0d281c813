package valviza.gPROMS;

/**
 * Helper class for : IEntityElement
 * 
 * 
 */
public abstract class IEntityElementHelper
{
    /**
     * Repository ID for _is_a in narrow and for the TypeCode. It must match the IDL declaration.
     */
    private static String  _id = "IDL:valviza/gPROMS/IEntityElement:1.0";


    /**
     * Insert IEntityElement into an any
     * @param a an any
     * @param that the value to insert into the any
     */
    public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IEntityElement that)
    {
        // Writes the reference out, then reads it into the Any together with the IEntityElement
        // TypeCode.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }
    /**
     * Extract IEntityElement from an any
     * @param a an any
     * @return the extracted IEntityElement
     */
    public static valviza.gPROMS.IEntityElement extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    /**
     * Created on first use. The synchronized type() keeps that creation single.
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Return the IEntityElement TypeCode
     * @return a TypeCode
     */
    public static synchronized org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc(valviza.gPROMS.IEntityElementHelper.id (), "IEntityElement");
        }
        return __typeCode;
    }

    /**
     * Return the IEntityElement IDL ID
     * @return an ID
     */
    public static String id () { return _id; }

    /**
     * Read IEntityElement from a marshalled stream
     * @param istream the input stream
     * @return the readed IEntityElement
     */
    public static valviza.gPROMS.IEntityElement read (org.omg.CORBA.portable.InputStream istream)
    {
        // Passing the stub class lets the ORB build a _IEntityElementStub that narrow accepts
        // as-is.
        return narrow(istream.read_Object(valviza.gPROMS._IEntityElementStub.class));
    } // read

    /**
     * Write IEntityElement into a marshalled stream
     * @param ostream the output stream
     * @param value IEntityElement
     */
    public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IEntityElement value)
    {
        ostream.write_Object(value);
    } // write

    /**
     * Narrow CORBA::Object to IEntityElement
     * @param obj the CORBA Object
     * @return IEntityElement Object
     */
    public static valviza.gPROMS.IEntityElement narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        if (obj instanceof valviza.gPROMS.IEntityElement)
            return (valviza.gPROMS.IEntityElement)obj;

        // IEntityElement extends both IEntity and IReference. A reference held as either must
        // still pass this _is_a check before it can be used as an IEntityElement, or BAD_PARAM is
        // thrown.
        if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();

        // The cast requires an ObjectImpl. The stub shares obj's delegate and so reaches the same
        // remote object.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        valviza.gPROMS._IEntityElementStub stub = new valviza.gPROMS._IEntityElementStub();
        stub._set_delegate(delegate);
        return stub;
    }

    /**
     * Unchecked Narrow CORBA::Object to IEntityElement
     * @param obj the CORBA Object
     * @return IEntityElement Object
     */
    public static valviza.gPROMS.IEntityElement unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        // Unchecked narrowing makes no remote call, so a mismatched type fails only when an
        // operation is invoked.
        if (obj instanceof valviza.gPROMS.IEntityElement)
            return (valviza.gPROMS.IEntityElement)obj;

        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        valviza.gPROMS._IEntityElementStub stub = new valviza.gPROMS._IEntityElementStub();
        stub._set_delegate(delegate);
        return stub;
    }

}
