/*
 * Marshals IInvocationTask references to and from CORBA streams and Any values, and narrows
 * generic references to that interface. read feeds each decoded reference to narrow, which either
 * returns a local implementation or builds a stub sharing the reference's delegate. type caches
 * one TypeCode for insert and the holder.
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

public abstract class IInvocationTaskHelper {
    private static String _id = "IDL:valviza/gPROMS/IInvocationTask:1.0";

    /**
     * The stream written here is read back into the Any, together with this interface's TypeCode.
     */
    public static void insert(Any any, IInvocationTask s) {
        OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, s);
        any.read_value(out.create_input_stream(), type());
    }

    public static IInvocationTask extract(Any any) {
        return read(any.create_input_stream());
    }

    private static TypeCode __typeCode = null;

    /**
     * Synchronized so that the lazy assignment to __typeCode happens once across threads.
     */
    synchronized public static TypeCode type() {
        if (__typeCode == null) {
            __typeCode = ORB.init().create_interface_tc(id(), "IInvocationTask");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IInvocationTask read(InputStream istream) {
        return narrow(istream.read_Object(_IInvocationTaskStub.class));
    }

    public static void write(OutputStream ostream, IInvocationTask value) {
        ostream.write_Object(value);
    }

    /**
     * Null is passed through; a non-local reference must pass _is_a or BAD_PARAM is thrown.
     */
    public static IInvocationTask narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof IInvocationTask) {
            return(IInvocationTask)obj;
        } else if (!obj._is_a(id())) {
            throw new BAD_PARAM();
        } else {
            // Requires obj to be an ObjectImpl; the stub reuses its delegate.
            Delegate delegate = ((ObjectImpl)obj)._get_delegate();
            _IInvocationTaskStub stub = new _IInvocationTaskStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Wraps any non-null, non-local reference without checking its type.
     */
    public static IInvocationTask unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof IInvocationTask) {
            return(IInvocationTask)obj;
        } else {
            Delegate delegate = ((ObjectImpl)obj)._get_delegate();
            _IInvocationTaskStub stub = new _IInvocationTaskStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
