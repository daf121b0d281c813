/*
 * Bridges ITaskVariable and CORBA marshalling: write puts references onto portable streams and
 * read, which narrows them, brings them back, while insert and extract do the same for an Any.
 * narrow and unchecked_narrow turn an untyped object reference into an ITaskVariable, building an
 * _ITaskVariableStub around its delegate when it is not one already.
 */
package valviza.gPROMS;

/**
* helper class for interface ITaskVariable
*
*/

abstract public class ITaskVariableHelper
{
    /**
     * The repository id that _is_a matches in narrow and that the TypeCode embeds.
     */
    private static String  _id = "IDL:valviza/gPROMS/ITaskVariable:1.0";

    public static void insert(org.omg.CORBA.Any a, valviza.gPROMS.ITaskVariable that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write (out, that);
        a.read_value(out.create_input_stream(), type());
    }

    /**
     * Reads from the Any's input stream and returns read's narrowed result, so a mismatched
     * reference can raise BAD_PARAM.
     */
    public static valviza.gPROMS.ITaskVariable extract(org.omg.CORBA.Any a)
    {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(valviza.gPROMS.ITaskVariableHelper.id(), "ITaskVariable");
        }
        return __typeCode;
    }

    public static String id()
    {
        return _id;
    }

    public static valviza.gPROMS.ITaskVariable read(org.omg.CORBA.portable.InputStream istream)
    {
        return narrow(istream.read_Object(valviza.gPROMS._ITaskVariableStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ITaskVariable value)
    {
        // Writes the reference as it is; no narrowing or null check happens here.
        ostream.write_Object(value);
    }

    public static valviza.gPROMS.ITaskVariable narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof valviza.gPROMS.ITaskVariable)
            return (valviza.gPROMS.ITaskVariable)obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            valviza.gPROMS._ITaskVariableStub stub = new valviza.gPROMS._ITaskVariableStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Unlike narrow, makes no _is_a call, so a reference of another type is still wrapped in a
     * stub.
     */
    public static valviza.gPROMS.ITaskVariable unchecked_narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof valviza.gPROMS.ITaskVariable)
            return (valviza.gPROMS.ITaskVariable)obj;
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            valviza.gPROMS._ITaskVariableStub stub = new valviza.gPROMS._ITaskVariableStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
