/*
 * Marshals references to IExpression, the general expression-node interface, for CORBA streams and
 * Any values. write and read move the reference, insert and extract wrap those two around an Any,
 * and narrow turns a raw reference into an IExpression or throws BAD_PARAM. The TypeCode is
 * created once by type() and reused afterwards.
 */
package valviza.gPROMS;

/**
 * Helper class for IExpression
 */
abstract public class IExpressionHelper
{
    private static String _id = "IDL:valviza/gPROMS/IExpression:1.0";

    public static void insert (org.omg.CORBA.Any a, IExpression that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static IExpression extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IExpressionHelper.id (), "IExpression");
        }
        return __typeCode;
    }
    public static String id ()
    {
        return _id;
    }
    public static IExpression read (org.omg.CORBA.portable.InputStream istream)
    {
        // The reference read here is checked by narrow, so a stream carrying an object of another
        // interface causes BAD_PARAM instead of returning a mismatched stub.
        return narrow (istream.read_Object (_IExpressionStub.class));
    }
    public static void write (org.omg.CORBA.portable.OutputStream ostream, IExpression value)
    {
        ostream.write_Object ((org.omg.CORBA.Object) value);
    }
    public static IExpression narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof IExpression)
            return (IExpression)obj;
        else if (!obj._is_a (id ()))
            throw new org.omg.CORBA.BAD_PARAM ();
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _IExpressionStub stub = new _IExpressionStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Skips the _is_a query, so any non-null, non-local reference is wrapped in an
     * _IExpressionStub without checking its interface.
     */
    public static IExpression unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof IExpression)
            return (IExpression)obj;
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _IExpressionStub stub = new _IExpressionStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
