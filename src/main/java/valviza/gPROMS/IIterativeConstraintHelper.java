/*
 * Converts IIterativeConstraint references to and from CORBA Any values and streams, and narrows
 * generic CORBA objects to that interface. The Any methods are built on write and read, and read
 * relies on narrow. narrow accepts an object that already implements the interface, rejects one
 * whose _is_a fails, and otherwise wraps the object's delegate in a new _IIterativeConstraintStub.
 * type caches one TypeCode for the id below.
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
 * Description: IDL:valviza/gPROMS/IIterativeConstraint:1.0
 */
public abstract class IIterativeConstraintHelper
{
    /**
     * Repository id used both for the _is_a check and for the TypeCode.
     */
    private static String  _id = "IDL:valviza/gPROMS/IIterativeConstraint:1.0";

    public static void insert (Any any, IIterativeConstraint that)
    {
        OutputStream out = any.create_output_stream ();
        any.type (type ());
        write (out, that);
        // The Any ends up holding a copy of the bytes written, tagged with this TypeCode.
        any.read_value (out.create_input_stream (), type ());
    }

    public static IIterativeConstraint extract (Any any)
    {
        return read (any.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    /**
     * Synchronized so that concurrent first calls create and cache only one TypeCode.
     */
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = ORB.init ().create_interface_tc (IIterativeConstraintHelper.id (), "IIterativeConstraint");
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static IIterativeConstraint read (InputStream istream)
    {
        // The stream builds an _IIterativeConstraintStub from the encoded reference before narrow
        // checks it.
        return narrow (istream.read_Object (_IIterativeConstraintStub.class));
    }

    public static void write (OutputStream ostream, IIterativeConstraint value)
    {
        ostream.write_Object (value);
    }

    public static IIterativeConstraint narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof IIterativeConstraint)
            return (IIterativeConstraint)obj;
        else if (!obj._is_a (id ()))
            throw new BAD_PARAM ();
        else
        {
            // The new stub takes over obj's delegate, so calls made through the stub reach the
            // same target as obj.
            Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
            _IIterativeConstraintStub stub = new _IIterativeConstraintStub ();
            stub._set_delegate (delegate);
            return stub;
        }
    }

    public static IIterativeConstraint unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof IIterativeConstraint)
            return (IIterativeConstraint)obj;
        else
        {
            Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
            _IIterativeConstraintStub stub = new _IIterativeConstraintStub ();
            stub._set_delegate (delegate);
            return stub;
        }
    }

}
