/*
 * Turns ILineariseExtendedVariableSpecification references into CORBA Any contents and stream
 * data, and back again. insert and extract wrap write and read. read decodes a reference and
 * passes it to narrow, which returns it as is if it already implements the interface, throws
 * BAD_PARAM if _is_a fails, and otherwise builds a stub over its delegate. unchecked_narrow skips
 * the _is_a step. type lazily creates and caches the interface TypeCode.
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
 * Description: IDL:valviza/gPROMS/ILineariseExtendedVariableSpecification:1.0
 */
public abstract class ILineariseExtendedVariableSpecificationHelper
{
    /**
     * Repository id for this interface, returned by id and checked by narrow.
     */
    private static String  _id = "IDL:valviza/gPROMS/ILineariseExtendedVariableSpecification:1.0";

    public static void insert (Any any, ILineariseExtendedVariableSpecification that)
    {
        // Sets the Any's TypeCode first, then writes the reference to the Any's own output stream.
        OutputStream out = any.create_output_stream ();
        any.type (type ());
        write (out, that);
        // Reads the written bytes back into the Any so that it holds the value under this
        // TypeCode.
        any.read_value (out.create_input_stream (), type ());
    }

    public static ILineariseExtendedVariableSpecification extract (Any any)
    {
        // Goes through read, so the extracted reference is narrowed like any other reference read
        // from a stream.
        return read (any.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = ORB.init ().create_interface_tc (ILineariseExtendedVariableSpecificationHelper.id (), "ILineariseExtendedVariableSpecification");
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static ILineariseExtendedVariableSpecification read (InputStream istream)
    {
        // read_Object is told to build an _ILineariseExtendedVariableSpecificationStub, and its
        // result is then narrowed.
        return narrow (istream.read_Object (_ILineariseExtendedVariableSpecificationStub.class));
    }

    public static void write (OutputStream ostream, ILineariseExtendedVariableSpecification value)
    {
        ostream.write_Object (value);
    }

    public static ILineariseExtendedVariableSpecification narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof ILineariseExtendedVariableSpecification)
            return (ILineariseExtendedVariableSpecification)obj;
        else if (!obj._is_a (id ()))
            throw new BAD_PARAM ();
        else
        {
            // Here obj passed _is_a but is not of the Java interface type, so a fresh stub is
            // built to share its delegate; obj must be an ObjectImpl for this cast.
            Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
            _ILineariseExtendedVariableSpecificationStub stub = new _ILineariseExtendedVariableSpecificationStub ();
            stub._set_delegate (delegate);
            return stub;
        }
    }

    public static ILineariseExtendedVariableSpecification unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof ILineariseExtendedVariableSpecification)
            return (ILineariseExtendedVariableSpecification)obj;
        else
        {
            Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
            _ILineariseExtendedVariableSpecificationStub stub = new _ILineariseExtendedVariableSpecificationStub ();
            stub._set_delegate (delegate);
            return stub;
        }
    }

}
