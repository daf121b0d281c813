/*
 * Converts IIntegralSimpleOperator references between CORBA streams, Any values and generic object
 * references. write and read marshal the reference, and read routes the result through narrow to
 * type it. type lazily creates the interface TypeCode, which insert and the holder class reuse.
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

public abstract class IIntegralSimpleOperatorHelper {
    private static String _id = "IDL:valviza/gPROMS/IIntegralSimpleOperator:1.0";

    /**
     * Sets the TypeCode before filling the Any from the stream that write produced.
     */
    public static void insert(Any any, IIntegralSimpleOperator s) {
        OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, s);
        any.read_value(out.create_input_stream(), type());
    }

    public static IIntegralSimpleOperator extract(Any any) {
        return read(any.create_input_stream());
    }

    private static TypeCode __typeCode = null;

    /**
     * The first call creates the TypeCode through ORB.init(), and every later call returns the
     * cached instance.
     */
    synchronized public static TypeCode type() {
        if (__typeCode == null) {
            __typeCode = ORB.init().create_interface_tc(id(), "IIntegralSimpleOperator");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IIntegralSimpleOperator read(InputStream istream) {
        return narrow(istream.read_Object(_IIntegralSimpleOperatorStub.class));
    }

    public static void write(OutputStream ostream, IIntegralSimpleOperator value) {
        ostream.write_Object(value);
    }

    /**
     * Null gives null, a local implementation is cast directly, a reference failing _is_a throws
     * BAD_PARAM, and the rest become new stubs.
     */
    public static IIntegralSimpleOperator narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof IIntegralSimpleOperator) {
            return(IIntegralSimpleOperator)obj;
        } else if (!obj._is_a(id())) {
            throw new BAD_PARAM();
        } else {
            // The new stub shares obj's delegate, so calls on it reach the same target.
            Delegate delegate = ((ObjectImpl)obj)._get_delegate();
            _IIntegralSimpleOperatorStub stub = new _IIntegralSimpleOperatorStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Omits the _is_a check that narrow performs before wrapping.
     */
    public static IIntegralSimpleOperator unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof IIntegralSimpleOperator) {
            return(IIntegralSimpleOperator)obj;
        } else {
            Delegate delegate = ((ObjectImpl)obj)._get_delegate();
            _IIntegralSimpleOperatorStub stub = new _IIntegralSimpleOperatorStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
