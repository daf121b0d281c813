/*
 * Handles ITaskParameter references for CORBA. write and read move them over portable streams,
 * insert and extract move them into and out of an Any, and narrow or unchecked_narrow give a plain
 * object reference this type. Every path that reads a reference ends in narrow, and every TypeCode
 * is the single cached one from type().
 */
package valviza.gPROMS;

/**
* helper class for interface ITaskParameter
*
*/

abstract public class ITaskParameterHelper
{
    private static String  _id = "IDL:valviza/gPROMS/ITaskParameter:1.0";

    public static void insert(org.omg.CORBA.Any a, valviza.gPROMS.ITaskParameter that)
    {
        // Writes into a temporary output stream, then has the Any read those bytes back under this
        // TypeCode.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write (out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static valviza.gPROMS.ITaskParameter extract(org.omg.CORBA.Any a)
    {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Lazy, synchronized initialisation: the first caller creates the TypeCode through ORB.init(),
     * and later callers get the cached one.
     */
    synchronized public static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(valviza.gPROMS.ITaskParameterHelper.id(), "ITaskParameter");
        }
        return __typeCode;
    }

    public static String id()
    {
        return _id;
    }

    public static valviza.gPROMS.ITaskParameter read(org.omg.CORBA.portable.InputStream istream)
    {
        return narrow(istream.read_Object(valviza.gPROMS._ITaskParameterStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ITaskParameter value)
    {
        ostream.write_Object(value);
    }

    public static valviza.gPROMS.ITaskParameter narrow(org.omg.CORBA.Object obj)
    {
        // Order matters: null and local instances return before _is_a is reached, so no _is_a call
        // is made for them; a failed _is_a throws BAD_PARAM.
        if (obj == null)
            return null;
        else if (obj instanceof valviza.gPROMS.ITaskParameter)
            return (valviza.gPROMS.ITaskParameter)obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            valviza.gPROMS._ITaskParameterStub stub = new valviza.gPROMS._ITaskParameterStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static valviza.gPROMS.ITaskParameter unchecked_narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof valviza.gPROMS.ITaskParameter)
            return (valviza.gPROMS.ITaskParameter)obj;
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            valviza.gPROMS._ITaskParameterStub stub = new valviza.gPROMS._ITaskParameterStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
