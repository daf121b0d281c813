/*
 * Moves IModelElementDistribution references across CORBA boundaries. write and read put a
 * reference on a portable stream, and insert and extract route the same encoding through an Any.
 * narrow and unchecked_narrow adapt a generic CORBA object to the interface, either by casting it
 * or by wrapping its delegate in a new stub. The repository id
 * "IDL:valviza/gPROMS/IModelElementDistribution:1.0" follows the standard IDL:path:version form
 * and is used by type() and by narrow's _is_a check.
 */
package valviza.gPROMS;

/**
 * Helper class for : IModelElementDistribution
 *
 */
public abstract class IModelElementDistributionHelper {
    private static String _id = "IDL:valviza/gPROMS/IModelElementDistribution:1.0";

    public static void insert(org.omg.CORBA.Any a, IModelElementDistribution that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        // read_value copies the written bytes back into the Any under the TypeCode just set, so a
        // later extract can decode them again.
        a.read_value(out.create_input_stream(), type());
    }

    public static IModelElementDistribution extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Builds the interface TypeCode lazily with the default ORB from ORB.init() and caches it. The
     * method is synchronized so the null check and the assignment happen as one step.
     */
    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(
                    id(), "IModelElementDistribution");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IModelElementDistribution read(org.omg.CORBA.portable.InputStream istream) {
        // The stub class is passed to read_Object so the stream can build a stub of that type. The
        // result still goes through narrow, so a null reference comes back as null.
        return narrow(istream.read_Object(_IModelElementDistributionStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream,
                             IModelElementDistribution value) {
        ostream.write_Object(value);
    }

    public static IModelElementDistribution narrow(org.omg.CORBA.Object obj) {
        // Checks run in order: null, then a local instance of the interface, then the possibly
        // remote _is_a query. A failed _is_a gives BAD_PARAM, not a ClassCastException.
        if (obj == null)
            return null;
        else if (obj instanceof IModelElementDistribution)
            return (IModelElementDistribution) obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _IModelElementDistributionStub stub = new _IModelElementDistributionStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Skips narrow's _is_a query. A non-null object that is not already an
     * IModelElementDistribution is always wrapped in a stub without verification.
     */
    public static IModelElementDistribution unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof IModelElementDistribution)
            return (IModelElementDistribution) obj;
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _IModelElementDistributionStub stub = new _IModelElementDistributionStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
