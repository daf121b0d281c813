/*
 * Gives ITaskModelParameter references the stream, Any and narrowing operations that CORBA
 * expects. write and read carry the reference over portable streams, and read passes whatever it
 * gets to narrow. insert and extract apply the same two calls to an Any, and narrow and
 * unchecked_narrow turn a plain CORBA object into this type, wrapping it in an
 * _ITaskModelParameterStub when needed.
 */
package valviza.gPROMS;

/**
* helper class for interface ITaskModelParameter
*
*/

abstract public class ITaskModelParameterHelper
{
    /**
     * Repository id; narrow tests objects against it and type() builds the TypeCode from it.
     */
    private static String  _id = "IDL:valviza/gPROMS/ITaskModelParameter:1.0";

    public static void insert(org.omg.CORBA.Any a, valviza.gPROMS.ITaskModelParameter that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write (out, that);
        a.read_value(out.create_input_stream(), type());
    }

    /**
     * Reads straight from the Any's stream without comparing the Any's TypeCode first.
     */
    public static valviza.gPROMS.ITaskModelParameter extract(org.omg.CORBA.Any a)
    {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(valviza.gPROMS.ITaskModelParameterHelper.id(), "ITaskModelParameter");
        }
        return __typeCode;
    }

    public static String id()
    {
        return _id;
    }

    public static valviza.gPROMS.ITaskModelParameter read(org.omg.CORBA.portable.InputStream istream)
    {
        // Asks read_Object for an _ITaskModelParameterStub and passes the result to narrow, which
        // returns null for a null reference.
        return narrow(istream.read_Object(valviza.gPROMS._ITaskModelParameterStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ITaskModelParameter value)
    {
        ostream.write_Object(value);
    }

    public static valviza.gPROMS.ITaskModelParameter narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof valviza.gPROMS.ITaskModelParameter)
            return (valviza.gPROMS.ITaskModelParameter)obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else
        {
            // The new stub takes over obj's delegate, so it and obj share one underlying
            // reference.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            valviza.gPROMS._ITaskModelParameterStub stub = new valviza.gPROMS._ITaskModelParameterStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Skips the _is_a test, so the caller must vouch for the type.
     */
    public static valviza.gPROMS.ITaskModelParameter unchecked_narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof valviza.gPROMS.ITaskModelParameter)
            return (valviza.gPROMS.ITaskModelParameter)obj;
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            valviza.gPROMS._ITaskModelParameterStub stub = new valviza.gPROMS._ITaskModelParameterStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
