/*
 * Converts IModelEnumerator references for CORBA transport. write and read use portable streams,
 * insert and extract use an Any, and narrow or unchecked_narrow give a typed IModelEnumerator from
 * a generic object. read passes everything through narrow, so decoded values get the same null,
 * cast and _is_a handling. type() creates the interface TypeCode on first use and returns the same
 * cached object after that.
 */
package valviza.gPROMS;

/**
 * Helper class for : IModelEnumerator
 *
 */
public abstract class IModelEnumeratorHelper {
    private static String _id = "IDL:valviza/gPROMS/IModelEnumerator:1.0";

    public static void insert(org.omg.CORBA.Any a, IModelEnumerator that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        // The value is moved into the Any by a round trip through a scratch output stream. extract
        // later rereads it with create_input_stream.
        a.read_value(out.create_input_stream(), type());
    }

    public static IModelEnumerator extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Synchronized so that two threads arriving first cannot both see null and each create a
     * TypeCode.
     */
    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(
                    id(), "IModelEnumerator");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IModelEnumerator read(org.omg.CORBA.portable.InputStream istream) {
        // Reads a reference using the stub class and then narrows it. A reference that fails the
        // _is_a check causes BAD_PARAM.
        return narrow(istream.read_Object(_IModelEnumeratorStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream,
                             IModelEnumerator value) {
        ostream.write_Object(value);
    }

    public static IModelEnumerator narrow(org.omg.CORBA.Object obj) {
        // A local IModelEnumerator is returned as is. A remote-looking object is wrapped only
        // after _is_a confirms the repository id, and BAD_PARAM is thrown otherwise.
        if (obj == null)
            return null;
        else if (obj instanceof IModelEnumerator)
            return (IModelEnumerator) obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _IModelEnumeratorStub stub = new _IModelEnumeratorStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Skips the _is_a check. Any non-null object that is not already an IModelEnumerator is
     * wrapped in a stub sharing its delegate.
     */
    public static IModelEnumerator unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof IModelEnumerator)
            return (IModelEnumerator) obj;
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _IModelEnumeratorStub stub = new _IModelEnumeratorStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
