/*
 * Marshals IISReplace references on CORBA streams and in Any values and narrows generic objects to
 * IISReplace. extract reads through read, which narrows its result, and insert writes through
 * write. The single TypeCode from type() is built lazily and reused by every later call.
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

public abstract class IISReplaceHelper {
    /**
     * Id given to the TypeCode and tested through _is_a when narrowing.
     */
    private static String _id = "IDL:valviza/gPROMS/IISReplace:1.0";

    public static void insert(Any a, IISReplace that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        // read_value sets the Any's content from the bytes write produced just before, so the
        // order cannot change.
        a.read_value(out.create_input_stream(), type());
    }

    public static IISReplace extract(Any a) {
        return read(a.create_input_stream());
    }

    private static TypeCode __typeCode = null;

    /**
     * Creates and caches the TypeCode on the first call; the lock keeps two threads from each
     * making one.
     */
    synchronized public static TypeCode type() {
        if (__typeCode == null) {
            __typeCode = ORB.init().create_interface_tc(IISReplaceHelper.id(), "IISReplace");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IISReplace read(InputStream istream) {
        return narrow(istream.read_Object(_IISReplaceStub.class));
    }

    public static void write(OutputStream ostream, IISReplace value) {
        ostream.write_Object(value);
    }

    public static IISReplace narrow(org.omg.CORBA.Object obj) {
        // Null and objects that already implement IISReplace are handled locally with no remote
        // call.
        if (obj == null)
            return null;
        else if (obj instanceof IISReplace)
            return (IISReplace) obj;
        else if (!obj._is_a(id()))
            throw new BAD_PARAM();
        else {
            // The object has been confirmed by _is_a, and its delegate is passed to a new stub.
            Delegate delegate = ((ObjectImpl) obj)._get_delegate();
            _IISReplaceStub stub = new _IISReplaceStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static IISReplace unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof IISReplace)
            return (IISReplace) obj;
        else {
            // Wraps the delegate with no _is_a check, so a mismatched object is not rejected here.
            Delegate delegate = ((ObjectImpl) obj)._get_delegate();
            _IISReplaceStub stub = new _IISReplaceStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
