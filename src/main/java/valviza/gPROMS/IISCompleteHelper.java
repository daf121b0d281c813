/*
 * Marshals IISComplete references for CORBA streams and Any values and narrows generic objects to
 * IISComplete. insert and extract are built on write and read, read ends in narrow, and type()
 * lazily creates the interface TypeCode once, which every Any insertion and the Holder reuse.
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

public abstract class IISCompleteHelper {
    /**
     * Repository id matched by _is_a in narrow and carried in the TypeCode from type().
     */
    private static String _id = "IDL:valviza/gPROMS/IISComplete:1.0";

    public static void insert(Any a, IISComplete that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        // The reference is written first because read_value then fills the Any from the stream
        // this produced.
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static IISComplete extract(Any a) {
        return read(a.create_input_stream());
    }

    private static TypeCode __typeCode = null;

    /**
     * Lazily creates the TypeCode under the class lock so that only one is ever stored.
     */
    synchronized public static TypeCode type() {
        if (__typeCode == null) {
            __typeCode = ORB.init().create_interface_tc(IISCompleteHelper.id(), "IISComplete");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IISComplete read(InputStream istream) {
        return narrow(istream.read_Object(_IISCompleteStub.class));
    }

    public static void write(OutputStream ostream, IISComplete value) {
        ostream.write_Object(value);
    }

    public static IISComplete narrow(org.omg.CORBA.Object obj) {
        // Null maps to null, and an object already of this interface is returned as it is, without
        // a remote call.
        if (obj == null)
            return null;
        else if (obj instanceof IISComplete)
            return (IISComplete) obj;
        else if (!obj._is_a(id()))
            throw new BAD_PARAM();
        else {
            // Only an object whose _is_a accepted the id gets here; the stub takes over its
            // delegate instead of copying state.
            Delegate delegate = ((ObjectImpl) obj)._get_delegate();
            _IISCompleteStub stub = new _IISCompleteStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static IISComplete unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof IISComplete)
            return (IISComplete) obj;
        else {
            // The id check done in narrow is skipped here, so any non-null object that is not
            // already IISComplete is wrapped.
            Delegate delegate = ((ObjectImpl) obj)._get_delegate();
            _IISCompleteStub stub = new _IISCompleteStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
