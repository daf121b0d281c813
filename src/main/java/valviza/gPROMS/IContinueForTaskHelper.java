/*
 * Marshals IContinueForTask object references under the CORBA Helper convention. insert and
 * extract wrap a reference in an Any and take it out again, and read and write pass it through ORB
 * streams. Every read goes through narrow, which returns a typed stub or throws BAD_PARAM. type
 * creates the TypeCode lazily from the repository id, and insert and the holder class both reuse
 * it.
 */
package valviza.gPROMS;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class IContinueForTaskHelper
{
    /**
     * Repository id used both for the _is_a check and for the TypeCode.
     */
    private static String  _id = "IDL:valviza/gPROMS/IContinueForTask:1.0";

    public static void insert (Any a, IContinueForTask that)
    {
        // The Any receives this TypeCode first, so read_value can decode the reference written to
        // the scratch stream.
        OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static IContinueForTask extract (Any a)
    {
        // No TypeCode check on the Any; narrow, called from read, throws BAD_PARAM for a foreign
        // reference.
        return read (a.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    /**
     * Synchronized so concurrent first callers get one shared TypeCode.
     */
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = ORB.init ().create_interface_tc (IContinueForTaskHelper.id (), "IContinueForTask");
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static IContinueForTask read (InputStream istream)
    {
        return narrow (istream.read_Object (_IContinueForTaskStub.class));
    }

    public static void write (OutputStream ostream, IContinueForTask value)
    {
        ostream.write_Object ((org.omg.CORBA.Object) value);
    }

    public static IContinueForTask narrow (org.omg.CORBA.Object obj)
    {
        // A null returns null and a local IContinueForTask is cast directly; other objects must
        // pass _is_a or BAD_PARAM is thrown.
        if (obj == null)
            return null;
        else if (obj instanceof IContinueForTask)
            return (IContinueForTask)obj;
        else if (!obj._is_a (id ()))
            throw new BAD_PARAM ();
        else
        {
            // The new stub takes obj's delegate, so calls reach the same target; a non-ObjectImpl
            // obj fails the cast with ClassCastException.
            Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _IContinueForTaskStub stub = new _IContinueForTaskStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static IContinueForTask unchecked_narrow (org.omg.CORBA.Object obj)
    {
        // Same as narrow but with no _is_a test before wrapping.
        if (obj == null)
            return null;
        else if (obj instanceof IContinueForTask)
            return (IContinueForTask)obj;
        else
        {
            Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _IContinueForTaskStub stub = new _IContinueForTaskStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
