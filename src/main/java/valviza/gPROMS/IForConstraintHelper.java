package valviza.gPROMS;

/**
 * Interface definition: IForConstraint.
 */
public abstract class IForConstraintHelper
{
    /**
     * Insert IForConstraint into an any
     * @param a an any
     * @param t IForConstraint value
     */
    public static void insert( org.omg.CORBA.Any a, IForConstraint t )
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
     * Extract IForConstraint from an any
     * @param a an any
     * @return the extracted IForConstraint value
     */
    public static IForConstraint extract( org.omg.CORBA.Any a )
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
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(IForConstraintHelper.id(),"IForConstraint");
        }
        return __typeCode;
    }

    /**
     * Return the IForConstraint repository ID
     * @return the repository ID
     */
    public static String id()
    {
        return _id;
    }

    /**
     * Used both in the type code and by _is_a, so it must equal the ID the remote side reports.
     */
    private static String _id = "IDL:valviza/gPROMS/IForConstraint:1.0";

    /**
     * Read IForConstraint from a marshalled stream
     * @param istream the input stream
     * @return the readed IForConstraint value
     */
    public static IForConstraint read( org.omg.CORBA.portable.InputStream istream )
    {
        // The stub class lets the stream build a stub of this type, which narrow returns as is.
        return narrow(istream.read_Object(_IForConstraintStub.class));
    }

    /**
     * Write IForConstraint into a marshalled stream
     * @param ostream the output stream
     * @param value IForConstraint value
     */
    public static void write( org.omg.CORBA.portable.OutputStream ostream, IForConstraint value )
    {
        ostream.write_Object((org.omg.CORBA.Object)value);
    }

    /**
     * Narrow CORBA::Object to IForConstraint
     * @param obj the CORBA Object
     * @return IForConstraint Object
     */
    public static IForConstraint narrow( org.omg.CORBA.Object obj )
    {
        if (obj == null)
            return null;
        if (obj instanceof IForConstraint)
            return (IForConstraint)obj;

        // May need a remote call; an object of another type fails with BAD_PARAM.
        if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();

        // Assumes obj is an ObjectImpl; the stub shares its delegate and so the same remote
        // object.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        _IForConstraintStub stub = new _IForConstraintStub();
        stub._set_delegate(delegate);
        return(IForConstraint) stub;
    }

    /**
     * Unchecked Narrow CORBA::Object to IForConstraint
     * @param obj the CORBA Object
     * @return IForConstraint Object
     */
    public static IForConstraint unchecked_narrow( org.omg.CORBA.Object obj )
    {
        // No _is_a check and no remote call; a wrong type shows up only when an operation is
        // invoked.
        if (obj == null)
            return null;
        if (obj instanceof IForConstraint)
            return (IForConstraint)obj;

        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        _IForConstraintStub stub = new _IForConstraintStub();
        stub._set_delegate(delegate);
        return(IForConstraint) stub;
    }

}
