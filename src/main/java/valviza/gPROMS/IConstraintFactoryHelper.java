/*
 * Marshals IConstraintFactory object references under the CORBA Helper convention. insert and
 * extract handle Any values, while read and write handle ORB streams. Each read passes through
 * narrow, which yields a typed stub or throws BAD_PARAM. type creates the interface TypeCode once
 * from the repository id, and insert and the holder both use it.
 */
package valviza.gPROMS;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class IConstraintFactoryHelper
{
    /**
     * Repository id that narrow checks with _is_a and that type uses for the TypeCode.
     */
    private static String  _id = "IDL:valviza/gPROMS/IConstraintFactory:1.0";

    public static void insert (Any a, IConstraintFactory that)
    {
        // The TypeCode is set on the Any before the round trip through a scratch stream, since
        // read_value decodes by that TypeCode.
        OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static IConstraintFactory extract (Any a)
    {
        // Does not compare the Any's TypeCode; a wrong reference is caught only by narrow inside
        // read.
        return read (a.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    /**
     * Synchronized so the lazy TypeCode is created only once under concurrent first calls.
     */
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = ORB.init ().create_interface_tc (IConstraintFactoryHelper.id (), "IConstraintFactory");
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static IConstraintFactory read (InputStream istream)
    {
        return narrow (istream.read_Object (_IConstraintFactoryStub.class));
    }

    public static void write (OutputStream ostream, IConstraintFactory value)
    {
        ostream.write_Object ((org.omg.CORBA.Object) value);
    }

    public static IConstraintFactory narrow (org.omg.CORBA.Object obj)
    {
        // A null returns null, and an existing IConstraintFactory is cast; others must pass _is_a
        // or BAD_PARAM is thrown.
        if (obj == null)
            return null;
        else if (obj instanceof IConstraintFactory)
            return (IConstraintFactory)obj;
        else if (!obj._is_a (id ()))
            throw new BAD_PARAM ();
        else
        {
            // The fresh stub takes over the delegate of obj, so both refer to the same target; the
            // cast fails with ClassCastException unless obj is an ObjectImpl.
            Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _IConstraintFactoryStub stub = new _IConstraintFactoryStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static IConstraintFactory unchecked_narrow (org.omg.CORBA.Object obj)
    {
        // Like narrow with the _is_a test left out.
        if (obj == null)
            return null;
        else if (obj instanceof IConstraintFactory)
            return (IConstraintFactory)obj;
        else
        {
            Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _IConstraintFactoryStub stub = new _IConstraintFactoryStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
