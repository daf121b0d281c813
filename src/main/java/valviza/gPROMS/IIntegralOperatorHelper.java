/*
 * Handles IIntegralOperator references for CORBA: marshalling them into streams and Any values,
 * and narrowing generic references. read hands each decoded reference to narrow, which checks the
 * repository id before building a stub around the reference's delegate. The TypeCode from type is
 * built on first use and shared afterwards.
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

public abstract class IIntegralOperatorHelper {
    private static String _id = "IDL:valviza/gPROMS/IIntegralOperator:1.0";

    /**
     * Any.read_value stores the value under the TypeCode passed, which matches the one set just
     * above.
     */
    public static void insert(Any any, IIntegralOperator s) {
        OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, s);
        any.read_value(out.create_input_stream(), type());
    }

    public static IIntegralOperator extract(Any any) {
        return read(any.create_input_stream());
    }

    private static TypeCode __typeCode = null;

    /**
     * Guarded by the class lock so that __typeCode is assigned once even under concurrent first
     * calls.
     */
    synchronized public static TypeCode type() {
        if (__typeCode == null) {
            __typeCode = ORB.init().create_interface_tc(id(), "IIntegralOperator");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IIntegralOperator read(InputStream istream) {
        return narrow(istream.read_Object(_IIntegralOperatorStub.class));
    }

    public static void write(OutputStream ostream, IIntegralOperator value) {
        ostream.write_Object(value);
    }

    /**
     * Order matters: the cheap null and instanceof tests come before the possibly remote _is_a
     * call.
     */
    public static IIntegralOperator narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof IIntegralOperator) {
            return(IIntegralOperator)obj;
        } else if (!obj._is_a(id())) {
            throw new BAD_PARAM();
        } else {
            // Fails with ClassCastException if obj is not an ObjectImpl.
            Delegate delegate = ((ObjectImpl)obj)._get_delegate();
            _IIntegralOperatorStub stub = new _IIntegralOperatorStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Trusts the caller about the type: there is no _is_a check and no BAD_PARAM.
     */
    public static IIntegralOperator unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof IIntegralOperator) {
            return(IIntegralOperator)obj;
        } else {
            Delegate delegate = ((ObjectImpl)obj)._get_delegate();
            _IIntegralOperatorStub stub = new _IIntegralOperatorStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
