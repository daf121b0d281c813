/*
 * Serializes IModelEnumeratedDistribution references for CORBA. write and read handle a portable
 * stream, insert and extract store the reference in an Any or take it out, and narrow or
 * unchecked_narrow build the typed view of a generic CORBA object. Because read calls narrow,
 * every reference decoded from a stream is checked against the repository id from id(). The
 * TypeCode is created once in type() and shared through the static __typeCode field.
 */
package valviza.gPROMS;

/**
 * Helper class for : IModelEnumeratedDistribution
 *
 */
public abstract class IModelEnumeratedDistributionHelper {
    /**
     * A repository id in the standard IDL:path:version form. It is the string narrow hands to
     * _is_a, so it must match what the peer reports.
     */
    private static String _id = "IDL:valviza/gPROMS/IModelEnumeratedDistribution:1.0";

    public static void insert(org.omg.CORBA.Any a, IModelEnumeratedDistribution that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        // Writing and then reading back through the Any's own streams leaves the Any holding the
        // value in the form extract expects.
        a.read_value(out.create_input_stream(), type());
    }

    public static IModelEnumeratedDistribution extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Lazy creation under the class lock: the first caller creates the TypeCode and all others
     * reuse it. No TypeCode is built if type() is never called.
     */
    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(
                    id(), "IModelEnumeratedDistribution");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IModelEnumeratedDistribution read(org.omg.CORBA.portable.InputStream istream) {
        // A null reference on the stream comes back as null, because narrow returns null for it.
        return narrow(istream.read_Object(_IModelEnumeratedDistributionStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream,
                             IModelEnumeratedDistribution value) {
        ostream.write_Object(value);
    }

    public static IModelEnumeratedDistribution narrow(org.omg.CORBA.Object obj) {
        // Three outcomes besides null: a direct cast for a local IModelEnumeratedDistribution,
        // BAD_PARAM when _is_a rejects the id, and otherwise a new stub.
        if (obj == null)
            return null;
        else if (obj instanceof IModelEnumeratedDistribution)
            return (IModelEnumeratedDistribution) obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else {
            // Casting to ObjectImpl exposes the delegate, and the new stub reuses it, so no new
            // connection or object is created on the far side.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _IModelEnumeratedDistributionStub stub = new _IModelEnumeratedDistributionStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Identical to narrow except that the _is_a verification is skipped. A caller must already
     * know the object supports this interface.
     */
    public static IModelEnumeratedDistribution unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof IModelEnumeratedDistribution)
            return (IModelEnumeratedDistribution) obj;
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _IModelEnumeratedDistributionStub stub = new _IModelEnumeratedDistributionStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
