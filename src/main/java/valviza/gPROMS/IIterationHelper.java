/*
 * Moves IIteration object references into and out of CORBA Any values and portable streams, and
 * narrows plain CORBA objects to IIteration. insert and extract both go through write and read,
 * and read hands each decoded reference to narrow, so a reference taken from a stream or an Any
 * always passes the same checks. type builds one TypeCode on its first call and returns that same
 * instance after.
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
 * Description: IDL:valviza/gPROMS/IIteration:1.0
 */
public abstract class IIterationHelper
{
    /**
     * Repository id that narrow checks through _is_a and that type uses to build the TypeCode.
     */
    private static String  _id = "IDL:valviza/gPROMS/IIteration:1.0";

    public static void insert (Any any, IIteration that)
    {
        OutputStream out = any.create_output_stream ();
        any.type (type ());
        write (out, that);
        // Loads the bytes just written back into the Any, under the same TypeCode that was set
        // above.
        any.read_value (out.create_input_stream (), type ());
    }

    public static IIteration extract (Any any)
    {
        return read (any.create_input_stream ());
    }

    /**
     * Stays null until the first call to type, which then caches the TypeCode here.
     */
    private static TypeCode __typeCode = null;
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = ORB.init ().create_interface_tc (IIterationHelper.id (), "IIteration");
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static IIteration read (InputStream istream)
    {
        // Passing the stub class tells the stream which stub type to build; the result still goes
        // through narrow.
        return narrow (istream.read_Object (_IIterationStub.class));
    }

    public static void write (OutputStream ostream, IIteration value)
    {
        ostream.write_Object (value);
    }

    public static IIteration narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof IIteration)
            return (IIteration)obj;
        else if (!obj._is_a (id ()))
            throw new BAD_PARAM ();
        else
        {
            Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
            _IIterationStub stub = new _IIterationStub ();
            stub._set_delegate (delegate);
            return stub;
        }
    }

    public static IIteration unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof IIteration)
            return (IIteration)obj;
        else
        {
            Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
            _IIterationStub stub = new _IIterationStub ();
            stub._set_delegate (delegate);
            return stub;
        }
    }

}
