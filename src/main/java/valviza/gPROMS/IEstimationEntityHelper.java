/*
 * Converts IEstimationEntity references between CORBA object form, stream encoding and Any values.
 * write puts the reference on a stream, and read takes one off and hands it to narrow. insert and
 * extract reuse these two steps on the Any's own streams. One lazily built interface TypeCode
 * identifies the type throughout.
 */
package valviza.gPROMS;

abstract public class IEstimationEntityHelper {
    private static String _id = "IDL:valviza/gPROMS/IEstimationEntity:1.0";

    static public void insert(org.omg.CORBA.Any a, IEstimationEntity that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static IEstimationEntity extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    /**
     * Null until the first type call; every later call returns the same instance.
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;

    synchronized static public org.omg.CORBA.TypeCode type() {
        if (__typeCode == null)
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(IEstimationEntityHelper.id(), "IEstimationEntity");
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IEstimationEntity read(org.omg.CORBA.portable.InputStream istream) {
        return narrow(istream.read_Object(_IEstimationEntityStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, IEstimationEntity value) {
        ostream.write_Object((org.omg.CORBA.Object) value);
    }

    public static IEstimationEntity narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof IEstimationEntity)
            return (IEstimationEntity) obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else {
            // obj passed _is_a but is another class, so it must be an ObjectImpl; its delegate
            // goes to a fresh stub, and both then reach the same target.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _IEstimationEntityStub stub = new _IEstimationEntityStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static IEstimationEntity unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof IEstimationEntity)
            return (IEstimationEntity) obj;
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _IEstimationEntityStub stub = new _IEstimationEntityStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
