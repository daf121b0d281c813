/*
 * Marshals IIntegralDistributedOperator references to and from CORBA streams and Any values, and
 * narrows generic references to that interface. read decodes a reference and passes it to narrow,
 * which returns a local implementation unchanged or else a stub sharing the remote delegate. type
 * creates its TypeCode once and caches it for insert and the holder.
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

public abstract class IIntegralDistributedOperatorHelper {
    private static String _id = "IDL:valviza/gPROMS/IIntegralDistributedOperator:1.0";

    /**
     * The TypeCode is set first, and then read_value copies the written reference back into the
     * Any.
     */
    public static void insert(Any any, IIntegralDistributedOperator s) {
        OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, s);
        any.read_value(out.create_input_stream(), type());
    }

    public static IIntegralDistributedOperator extract(Any any) {
        return read(any.create_input_stream());
    }

    private static TypeCode __typeCode = null;

    /**
     * Lazy initialization under the class lock: the first caller creates the TypeCode through the
     * singleton ORB, and later callers get the cached one.
     */
    synchronized public static TypeCode type() {
        if (__typeCode == null) {
            __typeCode = ORB.init().create_interface_tc(id(), "IIntegralDistributedOperator");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IIntegralDistributedOperator read(InputStream istream) {
        return narrow(istream.read_Object(_IIntegralDistributedOperatorStub.class));
    }

    public static void write(OutputStream ostream, IIntegralDistributedOperator value) {
        ostream.write_Object(value);
    }

    /**
     * Returns null for null and the object itself when it is already local; a failed _is_a check
     * throws BAD_PARAM.
     */
    public static IIntegralDistributedOperator narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof IIntegralDistributedOperator) {
            return(IIntegralDistributedOperator)obj;
        } else if (!obj._is_a(id())) {
            throw new BAD_PARAM();
        } else {
            // Reusing the delegate makes the new stub address the same remote object as obj.
            Delegate delegate = ((ObjectImpl)obj)._get_delegate();
            _IIntegralDistributedOperatorStub stub = new _IIntegralDistributedOperatorStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Skips the _is_a check, so a reference to another interface is wrapped without error.
     */
    public static IIntegralDistributedOperator unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof IIntegralDistributedOperator) {
            return(IIntegralDistributedOperator)obj;
        } else {
            Delegate delegate = ((ObjectImpl)obj)._get_delegate();
            _IIntegralDistributedOperatorStub stub = new _IIntegralDistributedOperatorStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
