/*
 * Moves IISEntity references between CORBA streams and Any values and narrows plain CORBA objects
 * to IISEntity. insert and extract call write and read, read passes its result through narrow, and
 * the TypeCode returned by type() is created once and then reused by every later call.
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

public abstract class IISEntityHelper {
    /**
     * Id that narrow requires a remote object to accept and that the TypeCode is built with.
     */
    private static String _id = "IDL:valviza/gPROMS/IISEntity:1.0";

    public static void insert(Any a, IISEntity that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        // read_value loads the Any from what write just produced, so the two calls must stay in
        // this order.
        a.read_value(out.create_input_stream(), type());
    }

    public static IISEntity extract(Any a) {
        return read(a.create_input_stream());
    }

    private static TypeCode __typeCode = null;

    /**
     * The synchronized check-then-create keeps a single TypeCode even when first calls overlap.
     */
    synchronized public static TypeCode type() {
        if (__typeCode == null) {
            __typeCode = ORB.init().create_interface_tc(IISEntityHelper.id(), "IISEntity");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IISEntity read(InputStream istream) {
        return narrow(istream.read_Object(_IISEntityStub.class));
    }

    public static void write(OutputStream ostream, IISEntity value) {
        ostream.write_Object(value);
    }

    public static IISEntity narrow(org.omg.CORBA.Object obj) {
        // No lookup is needed for a null reference or for one that already implements IISEntity.
        if (obj == null)
            return null;
        else if (obj instanceof IISEntity)
            return (IISEntity) obj;
        else if (!obj._is_a(id()))
            throw new BAD_PARAM();
        else {
            // The object passed _is_a, so its delegate is handed to a fresh stub that speaks to
            // the same target.
            Delegate delegate = ((ObjectImpl) obj)._get_delegate();
            _IISEntityStub stub = new _IISEntityStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static IISEntity unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof IISEntity)
            return (IISEntity) obj;
        else {
            // Without the _is_a step, this wraps any remaining object regardless of its real type.
            Delegate delegate = ((ObjectImpl) obj)._get_delegate();
            _IISEntityStub stub = new _IISEntityStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
