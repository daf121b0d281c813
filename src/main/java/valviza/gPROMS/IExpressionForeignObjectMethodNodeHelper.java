/*
 * Moves IExpressionForeignObjectMethodNode references between Java objects, CORBA streams and Any
 * values. write and read do the stream work, and insert and extract reuse them for an Any. Every
 * reference read back passes through narrow, which returns a local implementation directly or
 * builds a _IExpressionForeignObjectMethodNodeStub around the reference's delegate.
 * unchecked_narrow performs the same conversion without asking the object whether it supports the
 * interface.
 */
package valviza.gPROMS;

/**
 * Helper class for IExpressionForeignObjectMethodNode
 */
abstract public class IExpressionForeignObjectMethodNodeHelper
{
    /**
     * This repository id is what narrow checks through _is_a, and it is embedded in the TypeCode
     * built by type().
     */
    private static String _id = "IDL:valviza/gPROMS/IExpressionForeignObjectMethodNode:1.0";

    public static void insert (org.omg.CORBA.Any a, IExpressionForeignObjectMethodNode that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static IExpressionForeignObjectMethodNode extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            // ORB.init() with no arguments returns the singleton ORB, which is enough to create
            // TypeCodes. The result is cached in __typeCode, so later callers, including the
            // Holder, share one instance.
            __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IExpressionForeignObjectMethodNodeHelper.id (), "IExpressionForeignObjectMethodNode");
        }
        return __typeCode;
    }
    public static String id ()
    {
        return _id;
    }
    public static IExpressionForeignObjectMethodNode read (org.omg.CORBA.portable.InputStream istream)
    {
        return narrow (istream.read_Object (_IExpressionForeignObjectMethodNodeStub.class));
    }
    public static void write (org.omg.CORBA.portable.OutputStream ostream, IExpressionForeignObjectMethodNode value)
    {
        ostream.write_Object ((org.omg.CORBA.Object) value);
    }
    public static IExpressionForeignObjectMethodNode narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof IExpressionForeignObjectMethodNode)
            return (IExpressionForeignObjectMethodNode)obj;
        else if (!obj._is_a (id ()))
            throw new org.omg.CORBA.BAD_PARAM ();
        else
        {
            // The cast to ObjectImpl exposes the delegate that carries the reference's connection.
            // The new stub is given that delegate, so both objects address the same node.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _IExpressionForeignObjectMethodNodeStub stub = new _IExpressionForeignObjectMethodNodeStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static IExpressionForeignObjectMethodNode unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof IExpressionForeignObjectMethodNode)
            return (IExpressionForeignObjectMethodNode)obj;
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _IExpressionForeignObjectMethodNodeStub stub = new _IExpressionForeignObjectMethodNodeStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
