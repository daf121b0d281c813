package valviza.gPROMS;

/**
 * Interface definition: IForDistributedAssignment.
 */
public abstract class IForDistributedAssignmentHelper
{
    /**
     * Insert IForDistributedAssignment into an any
     * @param a an any
     * @param t IForDistributedAssignment value
     */
    public static void insert( org.omg.CORBA.Any a, IForDistributedAssignment t )
    {
        // The reference is marshalled into a scratch stream first; reading that stream back fills
        // the Any, so it holds the encoded reference rather than the Java object.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out,t);
        // The type code here must match the one set above so the Any's type and content agree.
        a.read_value(out.create_input_stream(),type());
    }

    /**
     * Extract IForDistributedAssignment from an any
     * @param a an any
     * @return the extracted IForDistributedAssignment value
     */
    public static IForDistributedAssignment extract( org.omg.CORBA.Any a )
    {
        // The Any's type code is not checked; a reference of another type is rejected only by
        // narrow, with BAD_PARAM.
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
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(IForDistributedAssignmentHelper.id(),"IForDistributedAssignment");
        }
        return __typeCode;
    }

    /**
     * Return the IForDistributedAssignment repository ID
     * @return the repository ID
     */
    public static String id()
    {
        return _id;
    }

    /**
     * This ID is both in the type code and checked by _is_a, so it must match the ID the remote
     * side reports.
     */
    private static String _id = "IDL:valviza/gPROMS/IForDistributedAssignment:1.0";

    /**
     * Read IForDistributedAssignment from a marshalled stream
     * @param istream the input stream
     * @return the readed IForDistributedAssignment value
     */
    public static IForDistributedAssignment read( org.omg.CORBA.portable.InputStream istream )
    {
        // Passing the stub class lets the stream build a stub of this type, which narrow then
        // returns unchanged.
        return narrow(istream.read_Object(_IForDistributedAssignmentStub.class));
    }

    /**
     * Write IForDistributedAssignment into a marshalled stream
     * @param ostream the output stream
     * @param value IForDistributedAssignment value
     */
    public static void write( org.omg.CORBA.portable.OutputStream ostream, IForDistributedAssignment value )
    {
        ostream.write_Object((org.omg.CORBA.Object)value);
    }

    /**
     * Narrow CORBA::Object to IForDistributedAssignment
     * @param obj the CORBA Object
     * @return IForDistributedAssignment Object
     */
    public static IForDistributedAssignment narrow( org.omg.CORBA.Object obj )
    {
        if (obj == null)
            return null;
        if (obj instanceof IForDistributedAssignment)
            return (IForDistributedAssignment)obj;

        // This check may need a remote call; an object of another type fails with BAD_PARAM.
        if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();

        // Assumes obj is an ObjectImpl; the new stub shares its delegate, so it refers to the same
        // remote object.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        _IForDistributedAssignmentStub stub = new _IForDistributedAssignmentStub();
        stub._set_delegate(delegate);
        return(IForDistributedAssignment) stub;
    }

    /**
     * Unchecked Narrow CORBA::Object to IForDistributedAssignment
     * @param obj the CORBA Object
     * @return IForDistributedAssignment Object
     */
    public static IForDistributedAssignment unchecked_narrow( org.omg.CORBA.Object obj )
    {
        // Skips the _is_a check and any remote call; an object of the wrong type fails only when
        // an operation is invoked on it.
        if (obj == null)
            return null;
        if (obj instanceof IForDistributedAssignment)
            return (IForDistributedAssignment)obj;

        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        _IForDistributedAssignmentStub stub = new _IForDistributedAssignmentStub();
        stub._set_delegate(delegate);
        return(IForDistributedAssignment) stub;
    }

}
