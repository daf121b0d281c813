package valviza.gPROMS;

/**
 * Interface definition: IForEachAssignment.
 */
public abstract class IForEachAssignmentHelper
{
    /**
     * Insert IForEachAssignment into an any
     * @param a an any
     * @param t IForEachAssignment value
     */
    public static void insert( org.omg.CORBA.Any a, IForEachAssignment t )
    {
        // The reference is marshalled into a scratch stream, then read back so the Any holds the
        // encoded reference rather than the Java object.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out,t);
        // Must use the same type code as set above so the Any's type and content agree.
        a.read_value(out.create_input_stream(),type());
    }

    /**
     * Extract IForEachAssignment from an any
     * @param a an any
     * @return the extracted IForEachAssignment value
     */
    public static IForEachAssignment extract( org.omg.CORBA.Any a )
    {
        // The Any's type code is not checked; a mismatched reference is rejected only by narrow,
        // with BAD_PARAM.
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Built once on first use and then shared; synchronized so two threads cannot each create one.
     */
    public synchronized static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(IForEachAssignmentHelper.id(),"IForEachAssignment");
        }
        return __typeCode;
    }

    /**
     * Return the IForEachAssignment repository ID
     * @return the repository ID
     */
    public static String id()
    {
        return _id;
    }

    /**
     * Used both in the type code and by _is_a, so it must match the ID the remote side reports.
     */
    private static String _id = "IDL:valviza/gPROMS/IForEachAssignment:1.0";

    /**
     * Read IForEachAssignment from a marshalled stream
     * @param istream the input stream
     * @return the readed IForEachAssignment value
     */
    public static IForEachAssignment read( org.omg.CORBA.portable.InputStream istream )
    {
        // The stub class lets the stream build a stub of this type, which narrow then returns
        // unchanged.
        return narrow(istream.read_Object(_IForEachAssignmentStub.class));
    }

    /**
     * Write IForEachAssignment into a marshalled stream
     * @param ostream the output stream
     * @param value IForEachAssignment value
     */
    public static void write( org.omg.CORBA.portable.OutputStream ostream, IForEachAssignment value )
    {
        ostream.write_Object((org.omg.CORBA.Object)value);
    }

    /**
     * Narrow CORBA::Object to IForEachAssignment
     * @param obj the CORBA Object
     * @return IForEachAssignment Object
     */
    public static IForEachAssignment narrow( org.omg.CORBA.Object obj )
    {
        if (obj == null)
            return null;
        if (obj instanceof IForEachAssignment)
            return (IForEachAssignment)obj;

        // May need a remote call; an object of another type fails with BAD_PARAM.
        if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();

        // Assumes obj is an ObjectImpl; the new stub shares its delegate, so it refers to the same
        // remote object.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        _IForEachAssignmentStub stub = new _IForEachAssignmentStub();
        stub._set_delegate(delegate);
        return(IForEachAssignment) stub;
    }

    /**
     * Unchecked Narrow CORBA::Object to IForEachAssignment
     * @param obj the CORBA Object
     * @return IForEachAssignment Object
     */
    public static IForEachAssignment unchecked_narrow( org.omg.CORBA.Object obj )
    {
        // No _is_a check and no remote call; a wrong type fails only when an operation is invoked.
        if (obj == null)
            return null;
        if (obj instanceof IForEachAssignment)
            return (IForEachAssignment)obj;

        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        _IForEachAssignmentStub stub = new _IForEachAssignmentStub();
        stub._set_delegate(delegate);
        return(IForEachAssignment) stub;
    }

}
