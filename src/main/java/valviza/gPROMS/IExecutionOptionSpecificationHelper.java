/*
 * Marshals IExecutionOptionSpecification references to and from CORBA streams and Any values.
 * Every inbound path, read and extract alike, passes through narrow, which returns a matching
 * object as is or wraps a checked foreign one in an _IExecutionOptionSpecificationStub. type
 * builds the interface TypeCode on first use, and insert attaches it to the Any.
 */
package valviza.gPROMS;

abstract public class IExecutionOptionSpecificationHelper {
    /**
     * Repository id compared by _is_a and embedded in the TypeCode.
     */
    private static String _id = "IDL:valviza/gPROMS/IExecutionOptionSpecification:1.0";

    static public void insert(org.omg.CORBA.Any a, IExecutionOptionSpecification that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        // Loads the bytes just written into the Any under this type's TypeCode, so extract can
        // later read them back.
        a.read_value(out.create_input_stream(), type());
    }

    public static IExecutionOptionSpecification extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    synchronized static public org.omg.CORBA.TypeCode type() {
        if (__typeCode == null)
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(IExecutionOptionSpecificationHelper.id(), "IExecutionOptionSpecification");
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IExecutionOptionSpecification read(org.omg.CORBA.portable.InputStream istream) {
        // read_Object is given the stub class, and the result still goes through narrow's checks.
        return narrow(istream.read_Object(_IExecutionOptionSpecificationStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, IExecutionOptionSpecification value) {
        ostream.write_Object((org.omg.CORBA.Object) value);
    }

    public static IExecutionOptionSpecification narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof IExecutionOptionSpecification)
            return (IExecutionOptionSpecification) obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _IExecutionOptionSpecificationStub stub = new _IExecutionOptionSpecificationStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Same wrapping as narrow but without the _is_a test, so a mismatched object is wrapped rather
     * than rejected with BAD_PARAM.
     */
    public static IExecutionOptionSpecification unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof IExecutionOptionSpecification)
            return (IExecutionOptionSpecification) obj;
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _IExecutionOptionSpecificationStub stub = new _IExecutionOptionSpecificationStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
