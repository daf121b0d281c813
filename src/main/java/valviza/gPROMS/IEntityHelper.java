/*
 * Marshals IEntity references through CORBA streams and Any values, and narrows plain CORBA
 * objects to IEntity. Both read and extract end in narrow, so a received reference is either
 * returned as is or wrapped in a new _IEntityStub. insert tags the Any with the TypeCode that type
 * builds once.
 */
package valviza.gPROMS;

abstract public class IEntityHelper {
    /**
     * Repository id used both for the TypeCode and for the _is_a test in narrow.
     */
    private static String _id = "IDL:valviza/gPROMS/IEntity:1.0";

    static public void insert(org.omg.CORBA.Any a, IEntity that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        // The value is first marshalled into a scratch stream, then read_value loads those bytes
        // into the Any.
        a.read_value(out.create_input_stream(), type());
    }

    public static IEntity extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Synchronized so that concurrent first calls build the TypeCode only once.
     */
    synchronized static public org.omg.CORBA.TypeCode type() {
        if (__typeCode == null)
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(IEntityHelper.id(), "IEntity");
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IEntity read(org.omg.CORBA.portable.InputStream istream) {
        return narrow(istream.read_Object(_IEntityStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, IEntity value) {
        ostream.write_Object((org.omg.CORBA.Object) value);
    }

    public static IEntity narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof IEntity)
            return (IEntity) obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _IEntityStub stub = new _IEntityStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static IEntity unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof IEntity)
            return (IEntity) obj;
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _IEntityStub stub = new _IEntityStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
