/*
 * Moves IIterativeAssignment references between CORBA Any values, streams and typed Java
 * references. insert writes the reference and loads the written bytes into the Any. extract and
 * read decode a reference and pass it to narrow, which either casts it, rejects it, or wraps its
 * delegate in an _IIterativeAssignmentStub. unchecked_narrow does the same wrapping without asking
 * the object for its type.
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
 * Description: IDL:valviza/gPROMS/IIterativeAssignment:1.0
 */
public abstract class IIterativeAssignmentHelper
{
    /**
     * Repository id compared by narrow and embedded in the interface TypeCode.
     */
    private static String  _id = "IDL:valviza/gPROMS/IIterativeAssignment:1.0";

    public static void insert (Any any, IIterativeAssignment that)
    {
        OutputStream out = any.create_output_stream ();
        // The TypeCode is set on the Any before anything is written, and the same TypeCode is
        // passed to read_value below.
        any.type (type ());
        write (out, that);
        any.read_value (out.create_input_stream (), type ());
    }

    public static IIterativeAssignment extract (Any any)
    {
        return read (any.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            // ORB.init() with no arguments returns the singleton ORB, which is enough to build an
            // interface TypeCode from the id and the name.
            __typeCode = ORB.init ().create_interface_tc (IIterativeAssignmentHelper.id (), "IIterativeAssignment");
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static IIterativeAssignment read (InputStream istream)
    {
        // read_Object builds its result as an _IIterativeAssignmentStub, and narrow then checks it
        // before it is returned.
        return narrow (istream.read_Object (_IIterativeAssignmentStub.class));
    }

    public static void write (OutputStream ostream, IIterativeAssignment value)
    {
        ostream.write_Object (value);
    }

    public static IIterativeAssignment narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof IIterativeAssignment)
            return (IIterativeAssignment)obj;
        else if (!obj._is_a (id ()))
            throw new BAD_PARAM ();
        else
        {
            Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
            _IIterativeAssignmentStub stub = new _IIterativeAssignmentStub ();
            stub._set_delegate (delegate);
            return stub;
        }
    }

    public static IIterativeAssignment unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof IIterativeAssignment)
            return (IIterativeAssignment)obj;
        else
        {
            Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
            _IIterativeAssignmentStub stub = new _IIterativeAssignmentStub ();
            stub._set_delegate (delegate);
            return stub;
        }
    }

}
