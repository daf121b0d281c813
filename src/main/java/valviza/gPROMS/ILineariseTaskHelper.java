/*
 * Converts ILineariseTask references to and from CORBA Any values and portable streams. insert
 * writes the reference with write and loads the result into the Any. extract and read decode a
 * reference and hand it to narrow, which casts, rejects with BAD_PARAM, or wraps the object's
 * delegate in an _ILineariseTaskStub. unchecked_narrow wraps without the _is_a query.
 */
package valviza.gPROMS;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

/**
 * Description: IDL:valviza/gPROMS/ILineariseTask:1.0
 */
public abstract class ILineariseTaskHelper
{
    /**
     * Repository id used in the _is_a test and in the TypeCode.
     */
    private static String  _id = "IDL:valviza/gPROMS/ILineariseTask:1.0";

    public static void insert (Any any, ILineariseTask that)
    {
        OutputStream out = any.create_output_stream ();
        any.type (type ());
        write (out, that);
        any.read_value (out.create_input_stream (), type ());
    }

    public static ILineariseTask extract (Any any)
    {
        return read (any.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    /**
     * Synchronized lazy creation: only the first call builds the TypeCode, and later calls return
     * the cached one.
     */
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = ORB.init ().create_interface_tc (ILineariseTaskHelper.id (), "ILineariseTask");
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static ILineariseTask read (InputStream istream)
    {
        // Asks the stream for an _ILineariseTaskStub and then narrows it.
        return narrow (istream.read_Object (_ILineariseTaskStub.class));
    }

    public static void write (OutputStream ostream, ILineariseTask value)
    {
        ostream.write_Object (value);
    }

    public static ILineariseTask narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof ILineariseTask)
            return (ILineariseTask)obj;
        else if (!obj._is_a (id ()))
            throw new BAD_PARAM ();
        else
        {
            // The stub shares obj's delegate, so both send calls to the same target.
            Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
            _ILineariseTaskStub stub = new _ILineariseTaskStub ();
            stub._set_delegate (delegate);
            return stub;
        }
    }

    public static ILineariseTask unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof ILineariseTask)
            return (ILineariseTask)obj;
        else
        {
            Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
            _ILineariseTaskStub stub = new _ILineariseTaskStub ();
            stub._set_delegate (delegate);
            return stub;
        }
    }

}
