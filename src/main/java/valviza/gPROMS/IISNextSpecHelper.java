/*
 * Reads and writes IISNextSpec references on CORBA streams, packs them into Any values and narrows
 * generic objects to the interface. write and read carry insert and extract, read relies on narrow
 * for its typed result, and type() caches one TypeCode created on first request for all Any and
 * Holder use.
 */
package valviza.gPROMS;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

public abstract class IISNextSpecHelper {
    /**
     * Id that identifies the interface to _is_a in narrow and to the TypeCode.
     */
    private static String _id = "IDL:valviza/gPROMS/IISNextSpec:1.0";

    public static void insert(Any a, IISNextSpec that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        // This reads back what write put on out, so the Any's value depends on that earlier write.
        a.read_value(out.create_input_stream(), type());
    }

    public static IISNextSpec extract(Any a) {
        return read(a.create_input_stream());
    }

    private static TypeCode __typeCode = null;

    /**
     * Synchronized lazy creation: the first caller makes the TypeCode and later callers get the
     * same one.
     */
    synchronized public static TypeCode type() {
        if (__typeCode == null) {
            __typeCode = ORB.init().create_interface_tc(IISNextSpecHelper.id(), "IISNextSpec");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IISNextSpec read(InputStream istream) {
        return narrow(istream.read_Object(_IISNextSpecStub.class));
    }

    public static void write(OutputStream ostream, IISNextSpec value) {
        ostream.write_Object(value);
    }

    public static IISNextSpec narrow(org.omg.CORBA.Object obj) {
        // Null passes through as null; a local IISNextSpec is returned with just a cast.
        if (obj == null)
            return null;
        else if (obj instanceof IISNextSpec)
            return (IISNextSpec) obj;
        else if (!obj._is_a(id()))
            throw new BAD_PARAM();
        else {
            // With the id confirmed by _is_a, the object's delegate is moved onto a new stub.
            Delegate delegate = ((ObjectImpl) obj)._get_delegate();
            _IISNextSpecStub stub = new _IISNextSpecStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static IISNextSpec unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof IISNextSpec)
            return (IISNextSpec) obj;
        else {
            // Skips the _is_a confirmation and wraps the delegate directly.
            Delegate delegate = ((ObjectImpl) obj)._get_delegate();
            _IISNextSpecStub stub = new _IISNextSpecStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
