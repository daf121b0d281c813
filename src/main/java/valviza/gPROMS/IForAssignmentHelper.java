package valviza.gPROMS;

/**
 * Interface definition: IForAssignment.
 */
public abstract class IForAssignmentHelper
{
    /**
     * Insert IForAssignment into an any
     * @param a an any
     * @param t IForAssignment value
     */
    public static void insert( org.omg.CORBA.Any a, IForAssignment t )
    {
        // The reference is marshalled into a scratch stream, then read back so the Any holds the
        // encoded form.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out,t);
        // Must use the same type code as set above so the Any's type and content agree.
        a.read_value(out.create_input_stream(),type());
    }

    /**
     * Extract IForAssignment from an any
     * @param a an any
     * @return the extracted IForAssignment value
     */
    public static IForAssignment extract( org.omg.CORBA.Any a )
    {
        // No type code check; a mismatched reference is rejected only by narrow, with BAD_PARAM.
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Created once on first call and then shared; synchronized against two threads each building
     * one.
     */
    public synchronized static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(IForAssignmentHelper.id(),"IForAssignment");
        }
        return __typeCode;
    }

    /**
     * Return the IForAssignment repository ID
     * @return the repository ID
     */
    public static String id()
    {
        return _id;
    }

    /**
     * Used both in the type code and by _is_a, so it must equal the ID the remote side reports.
     */
    private static String _id = "IDL:valviza/gPROMS/IForAssignment:1.0";

    /**
     * Read IForAssignment from a marshalled stream
     * @param istream the input stream
     * @return the readed IForAssignment value
     */
    public static IForAssignment read( org.omg.CORBA.portable.InputStream istream )
    {
        // The stub class lets the stream build a stub of this type, which narrow returns as is.
        return narrow(istream.read_Object(_IForAssignmentStub.class));
    }

    /**
     * Write IForAssignment into a marshalled stream
     * @param ostream the output stream
     * @param value IForAssignment value
     */
    public static void write( org.omg.CORBA.portable.OutputStream ostream, IForAssignment value )
    {
        ostream.write_Object((org.omg.CORBA.Object)value);
    }

    /**
     * Narrow CORBA::Object to IForAssignment
     * @param obj the CORBA Object
     * @return IForAssignment Object
     */
    public static IForAssignment narrow( org.omg.CORBA.Object obj )
    {
        if (obj == null)
            return null;
        if (obj instanceof IForAssignment)
            return (IForAssignment)obj;

        // May need a remote call; an object of another type fails with BAD_PARAM.
        if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();

        // Assumes obj is an ObjectImpl; the stub shares its delegate and so the same remote
        // object.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        _IForAssignmentStub stub = new _IForAssignmentStub();
        stub._set_delegate(delegate);
        return(IForAssignment) stub;
    }

    /**
     * Unchecked Narrow CORBA::Object to IForAssignment
     * @param obj the CORBA Object
     * @return IForAssignment Object
     */
    public static IForAssignment unchecked_narrow( org.omg.CORBA.Object obj )
    {
        // No _is_a check and no remote call; a wrong type shows up only when an operation is
        // invoked.
        if (obj == null)
            return null;
        if (obj instanceof IForAssignment)
            return (IForAssignment)obj;

        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        _IForAssignmentStub stub = new _IForAssignmentStub();
        stub._set_delegate(delegate);
        return(IForAssignment) stub;
    }

}
