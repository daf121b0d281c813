/*
 * Converts IModelDistribution object references to and from CORBA transport forms. write and read
 * put a reference on a portable stream, insert and extract carry it inside an Any, and narrow or
 * unchecked_narrow turn a generic CORBA object into the typed interface. read sends what the
 * stream yields through narrow, so decoded references get the same checks as a caller's narrow.
 * The TypeCode from type() is built once, kept in a static field, and reused by insert.
 */
package valviza.gPROMS;

/**
 * Helper class for : IModelDistribution
 *
 */
public abstract class IModelDistributionHelper {
    private static String _id = "IDL:valviza/gPROMS/IModelDistribution:1.0";

    public static void insert(org.omg.CORBA.Any a, IModelDistribution that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        // The Any's type is set first so read_value gets the same TypeCode. The reference is
        // written to a scratch stream and then read back, which leaves the Any holding it.
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static IModelDistribution extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Synchronized so that concurrent first calls build only one TypeCode. Every later call
     * returns the cached __typeCode.
     */
    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(
                    id(), "IModelDistribution");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IModelDistribution read(org.omg.CORBA.portable.InputStream istream) {
        return narrow(istream.read_Object(_IModelDistributionStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream,
                             IModelDistribution value) {
        ostream.write_Object(value);
    }

    public static IModelDistribution narrow(org.omg.CORBA.Object obj) {
        // A null reference stays null, and a local object that already implements the interface is
        // simply cast. Anything else must pass the _is_a check against id(), or BAD_PARAM is
        // thrown.
        if (obj == null)
            return null;
        else if (obj instanceof IModelDistribution)
            return (IModelDistribution) obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else {
            // The new stub shares the original object's delegate, so both forward calls to the
            // same target. The cast requires obj to be an ObjectImpl.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _IModelDistributionStub stub = new _IModelDistributionStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Same as narrow but without the _is_a query, so it never throws BAD_PARAM. Only use it when
     * the object's type is already known.
     */
    public static IModelDistribution unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof IModelDistribution)
            return (IModelDistribution) obj;
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _IModelDistributionStub stub = new _IModelDistributionStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
