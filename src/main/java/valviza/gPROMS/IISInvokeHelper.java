/*
 * Handles CORBA marshalling for IISInvoke: writing and reading references on streams, storing them
 * in Any values and narrowing generic objects. extract goes through read, which calls narrow,
 * while insert uses write and the shared TypeCode from type(), created on the first call and kept
 * afterwards.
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

public abstract class IISInvokeHelper {
    /**
     * Repository id used both by the TypeCode and by the _is_a test in narrow.
     */
    private static String _id = "IDL:valviza/gPROMS/IISInvoke:1.0";

    public static void insert(Any a, IISInvoke that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        // write fills the Any's own stream first; read_value then copies that data into the Any.
        a.read_value(out.create_input_stream(), type());
    }

    public static IISInvoke extract(Any a) {
        return read(a.create_input_stream());
    }

    private static TypeCode __typeCode = null;

    /**
     * Builds the TypeCode at most once, guarded by the class lock, and returns the stored one
     * after that.
     */
    synchronized public static TypeCode type() {
        if (__typeCode == null) {
            __typeCode = ORB.init().create_interface_tc(IISInvokeHelper.id(), "IISInvoke");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IISInvoke read(InputStream istream) {
        return narrow(istream.read_Object(_IISInvokeStub.class));
    }

    public static void write(OutputStream ostream, IISInvoke value) {
        ostream.write_Object(value);
    }

    public static IISInvoke narrow(org.omg.CORBA.Object obj) {
        // A null argument yields null; an object that already implements IISInvoke needs only a
        // cast.
        if (obj == null)
            return null;
        else if (obj instanceof IISInvoke)
            return (IISInvoke) obj;
        else if (!obj._is_a(id()))
            throw new BAD_PARAM();
        else {
            // After _is_a has confirmed the id, a new stub reuses the object's delegate so both
            // refer to one target.
            Delegate delegate = ((ObjectImpl) obj)._get_delegate();
            _IISInvokeStub stub = new _IISInvokeStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static IISInvoke unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof IISInvoke)
            return (IISInvoke) obj;
        else {
            // Wraps the object without asking _is_a, unlike narrow.
            Delegate delegate = ((ObjectImpl) obj)._get_delegate();
            _IISInvokeStub stub = new _IISInvokeStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
