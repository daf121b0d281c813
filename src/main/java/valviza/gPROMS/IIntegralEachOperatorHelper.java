/*
 * Moves IIntegralEachOperator references between CORBA streams, Any values and generic object
 * references. write and read form the marshalling pair, and read relies on narrow to produce the
 * typed reference. insert and the holder both use the TypeCode that type caches after its first
 * call.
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

public abstract class IIntegralEachOperatorHelper {
    private static String _id = "IDL:valviza/gPROMS/IIntegralEachOperator:1.0";

    /**
     * Writes s to a fresh stream from the Any, then loads the stream back into the Any under this
     * interface's TypeCode.
     */
    public static void insert(Any any, IIntegralEachOperator s) {
        OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, s);
        any.read_value(out.create_input_stream(), type());
    }

    /**
     * Reads the Any's contents back through read, so the narrow rules apply to the result.
     */
    public static IIntegralEachOperator extract(Any any) {
        return read(any.create_input_stream());
    }

    private static TypeCode __typeCode = null;

    synchronized public static TypeCode type() {
        if (__typeCode == null) {
            __typeCode = ORB.init().create_interface_tc(id(), "IIntegralEachOperator");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    /**
     * The stub class tells the stream which stub to build for a remote reference before narrow
     * inspects it.
     */
    public static IIntegralEachOperator read(InputStream istream) {
        return narrow(istream.read_Object(_IIntegralEachOperatorStub.class));
    }

    public static void write(OutputStream ostream, IIntegralEachOperator value) {
        ostream.write_Object(value);
    }

    public static IIntegralEachOperator narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof IIntegralEachOperator) {
            return(IIntegralEachOperator)obj;
        } else if (!obj._is_a(id())) {
            throw new BAD_PARAM();
        } else {
            Delegate delegate = ((ObjectImpl)obj)._get_delegate();
            _IIntegralEachOperatorStub stub = new _IIntegralEachOperatorStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Like narrow minus the _is_a test: a null is returned as null and a local object is cast,
     * while anything else gets a new stub.
     */
    public static IIntegralEachOperator unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof IIntegralEachOperator) {
            return(IIntegralEachOperator)obj;
        } else {
            Delegate delegate = ((ObjectImpl)obj)._get_delegate();
            _IIntegralEachOperatorStub stub = new _IIntegralEachOperatorStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
