/*
 * Marshals IConstraint object references under the CORBA Helper convention. insert and extract
 * move a reference into and out of an Any, and read and write move it through ORB streams. read
 * always goes through narrow, so it returns an IConstraint or throws BAD_PARAM. type builds the
 * TypeCode lazily from the repository id and shares it with insert and the holder.
 */
package valviza.gPROMS;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class IConstraintHelper
{
    /**
     * Repository id tested by narrow through _is_a.
     */
    private static String  _id = "IDL:valviza/gPROMS/IConstraint:1.0";

    public static void insert (Any a, IConstraint that)
    {
        // Tag the Any with this TypeCode, marshal the reference to a scratch stream, then read it
        // back as the Any's value.
        OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static IConstraint extract (Any a)
    {
        // The Any's TypeCode is not checked; narrow inside read rejects a non-matching reference
        // with BAD_PARAM.
        return read (a.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    /**
     * Synchronized so that concurrent first calls build the TypeCode only once.
     */
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = ORB.init ().create_interface_tc (IConstraintHelper.id (), "IConstraint");
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static IConstraint read (InputStream istream)
    {
        return narrow (istream.read_Object (_IConstraintStub.class));
    }

    public static void write (OutputStream ostream, IConstraint value)
    {
        ostream.write_Object ((org.omg.CORBA.Object) value);
    }

    public static IConstraint narrow (org.omg.CORBA.Object obj)
    {
        // A null stays null, and a local IConstraint is returned as is; any other object must
        // answer true to _is_a, else BAD_PARAM.
        if (obj == null)
            return null;
        else if (obj instanceof IConstraint)
            return (IConstraint)obj;
        else if (!obj._is_a (id ()))
            throw new BAD_PARAM ();
        else
        {
            // The stub shares obj's delegate; the cast throws ClassCastException if obj is not an
            // ObjectImpl.
            Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _IConstraintStub stub = new _IConstraintStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static IConstraint unchecked_narrow (org.omg.CORBA.Object obj)
    {
        // Narrow without the _is_a test.
        if (obj == null)
            return null;
        else if (obj instanceof IConstraint)
            return (IConstraint)obj;
        else
        {
            Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _IConstraintStub stub = new _IConstraintStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
