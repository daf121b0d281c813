/*
 * Marshals IExpressionFactory references for CORBA. write puts a reference on an output stream,
 * and read takes one off an input stream and checks it through narrow. insert and extract do the
 * same through an Any tagged with the interface TypeCode from type(). narrow and unchecked_narrow
 * return the argument itself when it already implements IExpressionFactory; otherwise they attach
 * its delegate to a fresh _IExpressionFactoryStub.
 */
package valviza.gPROMS;

/**
 * Helper class for IExpressionFactory
 */
abstract public class IExpressionFactoryHelper
{
    private static String _id = "IDL:valviza/gPROMS/IExpressionFactory:1.0";

    public static void insert (org.omg.CORBA.Any a, IExpressionFactory that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static IExpressionFactory extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IExpressionFactoryHelper.id (), "IExpressionFactory");
        }
        return __typeCode;
    }
    public static String id ()
    {
        return _id;
    }
    public static IExpressionFactory read (org.omg.CORBA.portable.InputStream istream)
    {
        // read_Object is given the stub class so the ORB can create a stub of that type. narrow
        // then confirms or converts the result and returns null for a null object.
        return narrow (istream.read_Object (_IExpressionFactoryStub.class));
    }
    public static void write (org.omg.CORBA.portable.OutputStream ostream, IExpressionFactory value)
    {
        ostream.write_Object ((org.omg.CORBA.Object) value);
    }
    public static IExpressionFactory narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof IExpressionFactory)
            return (IExpressionFactory)obj;
        else if (!obj._is_a (id ()))
            throw new org.omg.CORBA.BAD_PARAM ();
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _IExpressionFactoryStub stub = new _IExpressionFactoryStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Unlike narrow, no _is_a check is made, so no query reaches the remote object and an
     * interface mismatch is not detected at this point.
     */
    public static IExpressionFactory unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof IExpressionFactory)
            return (IExpressionFactory)obj;
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _IExpressionFactoryStub stub = new _IExpressionFactoryStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
