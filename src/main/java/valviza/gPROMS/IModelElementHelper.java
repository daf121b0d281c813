/*
 * Marshals IModelElement references for CORBA. write and read encode a reference on a portable
 * stream, insert and extract place it in an Any or take it out, and narrow produces a typed
 * IModelElement from a generic object. read ends in narrow, so stream decoding and explicit
 * narrowing share one rule set. type() builds the shared interface TypeCode on first use and keeps
 * it in __typeCode for every later call.
 */
package valviza.gPROMS;

/**
 * Helper class for : IModelElement
 *
 */
public abstract class IModelElementHelper {
    private static String _id = "IDL:valviza/gPROMS/IModelElement:1.0";

    public static void insert(org.omg.CORBA.Any a, IModelElement that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        // Without this read_value call the Any would have a type but no value, and extract would
        // then have nothing to decode.
        a.read_value(out.create_input_stream(), type());
    }

    public static IModelElement extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * For example, the first call finds __typeCode null and creates the TypeCode from id() and the
     * name IModelElement. Later calls skip creation and return that same instance.
     */
    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(
                    id(), "IModelElement");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IModelElement read(org.omg.CORBA.portable.InputStream istream) {
        // Decodes the reference with the stub class as a hint, then narrows it. A mismatched
        // reference therefore fails here with BAD_PARAM.
        return narrow(istream.read_Object(_IModelElementStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream,
                             IModelElement value) {
        ostream.write_Object(value);
    }

    public static IModelElement narrow(org.omg.CORBA.Object obj) {
        // An object that is already an IModelElement is returned without contacting anything.
        // Otherwise _is_a decides whether a stub may be made, and BAD_PARAM is thrown when the
        // answer is no.
        if (obj == null)
            return null;
        else if (obj instanceof IModelElement)
            return (IModelElement) obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _IModelElementStub stub = new _IModelElementStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * No type query is made. A non-null object that is not already an IModelElement always gets a
     * new stub around its delegate.
     */
    public static IModelElement unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof IModelElement)
            return (IModelElement) obj;
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _IModelElementStub stub = new _IModelElementStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
