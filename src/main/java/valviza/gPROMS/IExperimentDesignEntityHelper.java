/*
 * Encodes IExperimentDesignEntity references onto CORBA streams and Any values and decodes them
 * back through narrow. A decoded object that already has this type is returned directly. Otherwise
 * it must pass _is_a before being wrapped in an _IExperimentDesignEntityStub. A single cached
 * TypeCode tags Any values and identifies the type.
 */
package valviza.gPROMS;

abstract public class IExperimentDesignEntityHelper {
    private static String _id = "IDL:valviza/gPROMS/IExperimentDesignEntity:1.0";

    static public void insert(org.omg.CORBA.Any a, IExperimentDesignEntity that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static IExperimentDesignEntity extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Built lazily on first call; synchronization keeps concurrent first calls from creating two
     * TypeCodes.
     */
    synchronized static public org.omg.CORBA.TypeCode type() {
        if (__typeCode == null)
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(IExperimentDesignEntityHelper.id(), "IExperimentDesignEntity");
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IExperimentDesignEntity read(org.omg.CORBA.portable.InputStream istream) {
        return narrow(istream.read_Object(_IExperimentDesignEntityStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, IExperimentDesignEntity value) {
        // The cast means value must also be a CORBA object reference.
        ostream.write_Object((org.omg.CORBA.Object) value);
    }

    public static IExperimentDesignEntity narrow(org.omg.CORBA.Object obj) {
        // Null in gives null out, and an object that already has this type is returned unchanged
        // without calling _is_a or creating a stub.
        if (obj == null)
            return null;
        else if (obj instanceof IExperimentDesignEntity)
            return (IExperimentDesignEntity) obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _IExperimentDesignEntityStub stub = new _IExperimentDesignEntityStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static IExperimentDesignEntity unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof IExperimentDesignEntity)
            return (IExperimentDesignEntity) obj;
        else {
            // With no _is_a check, any ObjectImpl is wrapped, and its delegate is shared with the
            // new stub.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _IExperimentDesignEntityStub stub = new _IExperimentDesignEntityStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
