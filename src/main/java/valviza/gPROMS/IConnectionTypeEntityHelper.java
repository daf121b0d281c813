/*
 * Marshals IConnectionTypeEntity object references under the CORBA Helper convention. insert and
 * extract move a reference into and out of an Any, and read and write move it through ORB streams.
 * Every reference read goes through narrow, so it comes back as an IConnectionTypeEntity or raises
 * BAD_PARAM. type creates the TypeCode lazily from the repository id, and both insert and the
 * holder class depend on it.
 */
package valviza.gPROMS;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class IConnectionTypeEntityHelper
{
    /**
     * Repository id used for the _is_a test in narrow and for the TypeCode.
     */
    private static String  _id = "IDL:valviza/gPROMS/IConnectionTypeEntity:1.0";

    public static void insert (Any a, IConnectionTypeEntity that)
    {
        // Set the Any's type, write the reference to a scratch stream, then read that stream back
        // as the Any's value; read_value needs the TypeCode to decode it.
        OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static IConnectionTypeEntity extract (Any a)
    {
        // The Any's TypeCode is not inspected; narrow, reached through read, is the only type
        // check.
        return read (a.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    /**
     * Synchronized so concurrent first callers share a single TypeCode instance.
     */
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = ORB.init ().create_interface_tc (IConnectionTypeEntityHelper.id (), "IConnectionTypeEntity");
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static IConnectionTypeEntity read (InputStream istream)
    {
        return narrow (istream.read_Object (_IConnectionTypeEntityStub.class));
    }

    public static void write (OutputStream ostream, IConnectionTypeEntity value)
    {
        ostream.write_Object ((org.omg.CORBA.Object) value);
    }

    public static IConnectionTypeEntity narrow (org.omg.CORBA.Object obj)
    {
        // A null stays null and a local implementation is returned unchanged; any other object is
        // asked via _is_a and, on false, BAD_PARAM is thrown.
        if (obj == null)
            return null;
        else if (obj instanceof IConnectionTypeEntity)
            return (IConnectionTypeEntity)obj;
        else if (!obj._is_a (id ()))
            throw new BAD_PARAM ();
        else
        {
            // The stub reuses the source object's delegate, so calls go to the same target;
            // non-ObjectImpl input throws ClassCastException at the cast.
            Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _IConnectionTypeEntityStub stub = new _IConnectionTypeEntityStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static IConnectionTypeEntity unchecked_narrow (org.omg.CORBA.Object obj)
    {
        // Skips the _is_a test that narrow performs, wrapping any non-null reference.
        if (obj == null)
            return null;
        else if (obj instanceof IConnectionTypeEntity)
            return (IConnectionTypeEntity)obj;
        else
        {
            Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _IConnectionTypeEntityStub stub = new _IConnectionTypeEntityStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
