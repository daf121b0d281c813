/*
 * Converts IISAssignment object references to and from CORBA streams and Any values, and turns a
 * generic CORBA object into an IISAssignment. insert and extract go through write and read, and
 * read hands each reference it gets to narrow. Any and Holder code gets its type from type(),
 * which builds the TypeCode on first use and shares it with later callers.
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

public abstract class IISAssignmentHelper {
    /**
     * Repository id that narrow checks remote objects against and that type() puts into the
     * TypeCode.
     */
    private static String _id = "IDL:valviza/gPROMS/IISAssignment:1.0";

    public static void insert(Any a, IISAssignment that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        // The Any takes its value by reading back what write just put on this stream, so write has
        // to run first.
        a.read_value(out.create_input_stream(), type());
    }

    public static IISAssignment extract(Any a) {
        return read(a.create_input_stream());
    }

    private static TypeCode __typeCode = null;

    /**
     * Synchronized so that concurrent first calls cannot build two TypeCodes; later calls return
     * the cached one.
     */
    synchronized public static TypeCode type() {
        if (__typeCode == null) {
            __typeCode = ORB.init().create_interface_tc(IISAssignmentHelper.id(), "IISAssignment");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IISAssignment read(InputStream istream) {
        return narrow(istream.read_Object(_IISAssignmentStub.class));
    }

    public static void write(OutputStream ostream, IISAssignment value) {
        ostream.write_Object(value);
    }

    public static IISAssignment narrow(org.omg.CORBA.Object obj) {
        // A null reference comes back as null rather than failing, and an object that already
        // implements the interface is cast with no remote check.
        if (obj == null)
            return null;
        else if (obj instanceof IISAssignment)
            return (IISAssignment) obj;
        else if (!obj._is_a(id()))
            throw new BAD_PARAM();
        else {
            // Reached only after _is_a accepted the id; the new stub shares the object's delegate,
            // so its calls reach the same target.
            Delegate delegate = ((ObjectImpl) obj)._get_delegate();
            _IISAssignmentStub stub = new _IISAssignmentStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static IISAssignment unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof IISAssignment)
            return (IISAssignment) obj;
        else {
            // No _is_a check is made here, so a reference of another type is not rejected at this
            // point.
            Delegate delegate = ((ObjectImpl) obj)._get_delegate();
            _IISAssignmentStub stub = new _IISAssignmentStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
