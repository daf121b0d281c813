/*
 * Provides the static CORBA plumbing for ITaskEntity: write and read marshal references, insert
 * and extract pack them into and out of an Any, and narrow or unchecked_narrow convert plain
 * object references. read hands its result to narrow, so a reference read from a stream goes
 * through the same type check. type() and narrow both depend on the repository id in _id.
 */
package valviza.gPROMS;

/**
* helper class for interface ITaskEntity
*
*/

abstract public class ITaskEntityHelper
{
    private static String  _id = "IDL:valviza/gPROMS/ITaskEntity:1.0";

    public static void insert(org.omg.CORBA.Any a, valviza.gPROMS.ITaskEntity that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        // Sets the Any's TypeCode first, then marshals into a fresh stream and loads the Any from
        // that stream's input side.
        a.type(type());
        write (out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static valviza.gPROMS.ITaskEntity extract(org.omg.CORBA.Any a)
    {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Creates the interface TypeCode on first use with a default ORB.init() and caches it;
     * synchronized keeps two threads from both creating it.
     */
    synchronized public static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(valviza.gPROMS.ITaskEntityHelper.id(), "ITaskEntity");
        }
        return __typeCode;
    }

    public static String id()
    {
        return _id;
    }

    public static valviza.gPROMS.ITaskEntity read(org.omg.CORBA.portable.InputStream istream)
    {
        return narrow(istream.read_Object(valviza.gPROMS._ITaskEntityStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ITaskEntity value)
    {
        ostream.write_Object(value);
    }

    public static valviza.gPROMS.ITaskEntity narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof valviza.gPROMS.ITaskEntity)
            return (valviza.gPROMS.ITaskEntity)obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else
        {
            // Copies the given reference's delegate into a new _ITaskEntityStub, so both objects
            // share one underlying reference.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            valviza.gPROMS._ITaskEntityStub stub = new valviza.gPROMS._ITaskEntityStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static valviza.gPROMS.ITaskEntity unchecked_narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof valviza.gPROMS.ITaskEntity)
            return (valviza.gPROMS.ITaskEntity)obj;
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            valviza.gPROMS._ITaskEntityStub stub = new valviza.gPROMS._ITaskEntityStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
