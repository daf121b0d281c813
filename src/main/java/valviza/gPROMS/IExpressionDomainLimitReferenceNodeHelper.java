/*
 * Converts IExpressionDomainLimitReferenceNode object references to and from CORBA streams and Any
 * values. insert and extract go through write and read, and read passes the raw reference through
 * narrow. narrow wraps any reference that is not already the Java interface in a new
 * _IExpressionDomainLimitReferenceNodeStub sharing its delegate. The TypeCode is built once by
 * type() and reused by insert and by the matching Holder.
 */
package valviza.gPROMS;

/**
 * Helper class for IExpressionDomainLimitReferenceNode
 */
abstract public class IExpressionDomainLimitReferenceNodeHelper
{
    private static String _id = "IDL:valviza/gPROMS/IExpressionDomainLimitReferenceNode:1.0";

    public static void insert (org.omg.CORBA.Any a, IExpressionDomainLimitReferenceNode that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        // The reference must be written before read_value, because read_value reads from the
        // stream that the write just filled; the Any then holds the marshalled reference under the
        // interface TypeCode.
        a.read_value (out.create_input_stream (), type ());
    }

    public static IExpressionDomainLimitReferenceNode extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            // The method is synchronized and the field is assigned only here, so concurrent first
            // calls create a single TypeCode and every later call returns that same object.
            __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IExpressionDomainLimitReferenceNodeHelper.id (), "IExpressionDomainLimitReferenceNode");
        }
        return __typeCode;
    }
    public static String id ()
    {
        return _id;
    }
    public static IExpressionDomainLimitReferenceNode read (org.omg.CORBA.portable.InputStream istream)
    {
        return narrow (istream.read_Object (_IExpressionDomainLimitReferenceNodeStub.class));
    }
    public static void write (org.omg.CORBA.portable.OutputStream ostream, IExpressionDomainLimitReferenceNode value)
    {
        ostream.write_Object ((org.omg.CORBA.Object) value);
    }
    public static IExpressionDomainLimitReferenceNode narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof IExpressionDomainLimitReferenceNode)
            return (IExpressionDomainLimitReferenceNode)obj;
        else if (!obj._is_a (id ()))
            throw new org.omg.CORBA.BAD_PARAM ();
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _IExpressionDomainLimitReferenceNodeStub stub = new _IExpressionDomainLimitReferenceNodeStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static IExpressionDomainLimitReferenceNode unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof IExpressionDomainLimitReferenceNode)
            return (IExpressionDomainLimitReferenceNode)obj;
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _IExpressionDomainLimitReferenceNodeStub stub = new _IExpressionDomainLimitReferenceNodeStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
