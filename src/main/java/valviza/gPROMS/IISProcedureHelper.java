/*
 * Provides the CORBA plumbing for IISProcedure: marshalling references to and from streams,
 * wrapping them in Any values and narrowing generic objects. insert and extract sit on write and
 * read, and read funnels through narrow. type() hands out one TypeCode, created when first needed,
 * that every Any insertion and the Holder share.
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

public abstract class IISProcedureHelper {
    /**
     * Repository id checked in narrow and stored in the TypeCode.
     */
    private static String _id = "IDL:valviza/gPROMS/IISProcedure:1.0";

    public static void insert(Any a, IISProcedure that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        // The Any is filled from the output of the preceding write, so that write is needed for
        // the Any to get its value.
        a.read_value(out.create_input_stream(), type());
    }

    public static IISProcedure extract(Any a) {
        return read(a.create_input_stream());
    }

    private static TypeCode __typeCode = null;

    /**
     * The class lock makes the null test and the creation one step, so only one TypeCode is kept.
     */
    synchronized public static TypeCode type() {
        if (__typeCode == null) {
            __typeCode = ORB.init().create_interface_tc(IISProcedureHelper.id(), "IISProcedure");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IISProcedure read(InputStream istream) {
        return narrow(istream.read_Object(_IISProcedureStub.class));
    }

    public static void write(OutputStream ostream, IISProcedure value) {
        ostream.write_Object(value);
    }

    public static IISProcedure narrow(org.omg.CORBA.Object obj) {
        // A null reference returns null; an existing IISProcedure is cast without contacting the
        // object.
        if (obj == null)
            return null;
        else if (obj instanceof IISProcedure)
            return (IISProcedure) obj;
        else if (!obj._is_a(id()))
            throw new BAD_PARAM();
        else {
            // Only an object that passed _is_a gets here; the stub shares its delegate instead of
            // making a new connection.
            Delegate delegate = ((ObjectImpl) obj)._get_delegate();
            _IISProcedureStub stub = new _IISProcedureStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static IISProcedure unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof IISProcedure)
            return (IISProcedure) obj;
        else {
            // The object is not tested with _is_a before being wrapped, as it is in narrow.
            Delegate delegate = ((ObjectImpl) obj)._get_delegate();
            _IISProcedureStub stub = new _IISProcedureStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
