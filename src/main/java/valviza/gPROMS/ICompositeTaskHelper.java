/*
 * Marshals ICompositeTask object references under the CORBA Helper convention. An Any is filled by
 * insert and unpacked by extract, while read and write use ORB streams directly. Every read result
 * goes through narrow, which turns a plain CORBA object into a typed stub. type creates the
 * interface TypeCode on first use from the id below, and insert and the holder both share that
 * TypeCode.
 */
package valviza.gPROMS;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class ICompositeTaskHelper
{
    /**
     * Repository id checked by narrow via _is_a and used to build the TypeCode.
     */
    private static String  _id = "IDL:valviza/gPROMS/ICompositeTask:1.0";

    public static void insert (Any a, ICompositeTask that)
    {
        // Tagging the Any before reading the value back lets read_value decode the scratch stream
        // with this interface's TypeCode.
        OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static ICompositeTask extract (Any a)
    {
        // No TypeCode comparison is done; a foreign reference fails later in narrow with
        // BAD_PARAM.
        return read (a.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    /**
     * Synchronized, so the cached TypeCode is built once even under concurrent first calls.
     */
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = ORB.init ().create_interface_tc (ICompositeTaskHelper.id (), "ICompositeTask");
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static ICompositeTask read (InputStream istream)
    {
        return narrow (istream.read_Object (_ICompositeTaskStub.class));
    }

    public static void write (OutputStream ostream, ICompositeTask value)
    {
        ostream.write_Object ((org.omg.CORBA.Object) value);
    }

    public static ICompositeTask narrow (org.omg.CORBA.Object obj)
    {
        // A null returns null; an object already implementing ICompositeTask is cast; otherwise
        // _is_a must confirm the id, else BAD_PARAM.
        if (obj == null)
            return null;
        else if (obj instanceof ICompositeTask)
            return (ICompositeTask)obj;
        else if (!obj._is_a (id ()))
            throw new BAD_PARAM ();
        else
        {
            // A new stub shares the original object's delegate; the cast throws ClassCastException
            // if obj is not an ObjectImpl.
            Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _ICompositeTaskStub stub = new _ICompositeTaskStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static ICompositeTask unchecked_narrow (org.omg.CORBA.Object obj)
    {
        // Like narrow, but no _is_a test is made before wrapping.
        if (obj == null)
            return null;
        else if (obj instanceof ICompositeTask)
            return (ICompositeTask)obj;
        else
        {
            Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _ICompositeTaskStub stub = new _ICompositeTaskStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
