/*
 * Moves ITaskElement references through CORBA streams and Any values, and converts untyped object
 * references to ITaskElement. read takes a reference off a stream as an _ITaskElementStub and
 * sends it through narrow, write puts one on a stream, and insert and extract build on these two
 * for an Any.
 */
package valviza.gPROMS;

/**
* helper class for interface ITaskElement
*
*/

abstract public class ITaskElementHelper
{
    private static String  _id = "IDL:valviza/gPROMS/ITaskElement:1.0";

    /**
     * Marshals into a scratch stream first, then reads it back into the Any, so the Any holds the
     * value under this TypeCode.
     */
    public static void insert(org.omg.CORBA.Any a, valviza.gPROMS.ITaskElement that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write (out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static valviza.gPROMS.ITaskElement extract(org.omg.CORBA.Any a)
    {
        return read(a.create_input_stream());
    }

    /**
     * Built once under the lock in type() and shared by every later call.
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(valviza.gPROMS.ITaskElementHelper.id(), "ITaskElement");
        }
        return __typeCode;
    }

    public static String id()
    {
        return _id;
    }

    public static valviza.gPROMS.ITaskElement read(org.omg.CORBA.portable.InputStream istream)
    {
        return narrow(istream.read_Object(valviza.gPROMS._ITaskElementStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ITaskElement value)
    {
        ostream.write_Object(value);
    }

    /**
     * Null maps to null, and an object already of this type is returned as it is; anything else
     * must pass _is_a or BAD_PARAM is thrown.
     */
    public static valviza.gPROMS.ITaskElement narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof valviza.gPROMS.ITaskElement)
            return (valviza.gPROMS.ITaskElement)obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            valviza.gPROMS._ITaskElementStub stub = new valviza.gPROMS._ITaskElementStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Works like narrow but makes no _is_a check, so any non-null reference that is not already
     * this type is wrapped in a stub.
     */
    public static valviza.gPROMS.ITaskElement unchecked_narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof valviza.gPROMS.ITaskElement)
            return (valviza.gPROMS.ITaskElement)obj;
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            valviza.gPROMS._ITaskElementStub stub = new valviza.gPROMS._ITaskElementStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
