/*
 * Marshals IExpressionFunctionNode references for CORBA. insert writes a reference into an Any
 * under the interface TypeCode, and extract reads it back through read. read and narrow turn a raw
 * org.omg.CORBA.Object into the Java interface, either by casting a local implementation or by
 * building a _IExpressionFunctionNodeStub over the reference's delegate. The TypeCode is created
 * lazily and shared with IExpressionFunctionNodeHolder.
 */
package valviza.gPROMS;

/**
 * Helper class for IExpressionFunctionNode
 */
abstract public class IExpressionFunctionNodeHelper
{
    private static String _id = "IDL:valviza/gPROMS/IExpressionFunctionNode:1.0";

    public static void insert (org.omg.CORBA.Any a, IExpressionFunctionNode that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        // read_value copies the just-written stream into the Any; without the preceding write the
        // Any would hold nothing to extract.
        a.read_value (out.create_input_stream (), type ());
    }

    public static IExpressionFunctionNode extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            // Built on the first call only. For example, two holders asking for _type both receive
            // this one cached TypeCode.
            __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IExpressionFunctionNodeHelper.id (), "IExpressionFunctionNode");
        }
        return __typeCode;
    }
    public static String id ()
    {
        return _id;
    }
    public static IExpressionFunctionNode read (org.omg.CORBA.portable.InputStream istream)
    {
        return narrow (istream.read_Object (_IExpressionFunctionNodeStub.class));
    }
    public static void write (org.omg.CORBA.portable.OutputStream ostream, IExpressionFunctionNode value)
    {
        ostream.write_Object ((org.omg.CORBA.Object) value);
    }
    public static IExpressionFunctionNode narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof IExpressionFunctionNode)
            return (IExpressionFunctionNode)obj;
        else if (!obj._is_a (id ()))
            throw new org.omg.CORBA.BAD_PARAM ();
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _IExpressionFunctionNodeStub stub = new _IExpressionFunctionNodeStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Use this when the interface is already known; it skips _is_a and always wraps a non-local
     * reference in a new stub.
     */
    public static IExpressionFunctionNode unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof IExpressionFunctionNode)
            return (IExpressionFunctionNode)obj;
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _IExpressionFunctionNodeStub stub = new _IExpressionFunctionNodeStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
