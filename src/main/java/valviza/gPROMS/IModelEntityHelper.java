/*
 * Adapts IModelEntity references to CORBA marshalling. write and read handle a portable stream,
 * insert and extract go through an Any, and narrow or unchecked_narrow convert a generic CORBA
 * object. Decoding runs read_Object and then narrow, so a reference of the wrong type is rejected
 * with BAD_PARAM. A single lazily built TypeCode, guarded by the synchronized type(), is shared by
 * insert and by external callers.
 */
package valviza.gPROMS;

/**
 * Helper class for : IModelEntity
 *
 */
public abstract class IModelEntityHelper {
    private static String _id = "IDL:valviza/gPROMS/IModelEntity:1.0";

    public static void insert(org.omg.CORBA.Any a, IModelEntity that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        // The order matters: set the type, write, then read back. read_value needs the TypeCode
        // that matches the bytes just produced.
        a.read_value(out.create_input_stream(), type());
    }

    public static IModelEntity extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * ORB.init() with no arguments gives the default ORB, which only serves here as a factory for
     * the interface TypeCode.
     */
    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(
                    id(), "IModelEntity");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IModelEntity read(org.omg.CORBA.portable.InputStream istream) {
        // The stream creates the object using the given stub class, and narrow then confirms or
        // converts it to IModelEntity.
        return narrow(istream.read_Object(_IModelEntityStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream,
                             IModelEntity value) {
        ostream.write_Object(value);
    }

    public static IModelEntity narrow(org.omg.CORBA.Object obj) {
        // Null maps to null, and a local IModelEntity is cast directly. Otherwise a failed _is_a
        // check on the repository id throws BAD_PARAM, and a passing one produces a stub.
        if (obj == null)
            return null;
        else if (obj instanceof IModelEntity)
            return (IModelEntity) obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else {
            // The stub takes over the delegate, so calls on the returned IModelEntity travel over
            // the same connection as obj.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _IModelEntityStub stub = new _IModelEntityStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Like narrow but without the _is_a test, so a wrong object type is not detected here.
     */
    public static IModelEntity unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof IModelEntity)
            return (IModelEntity) obj;
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _IModelEntityStub stub = new _IModelEntityStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
