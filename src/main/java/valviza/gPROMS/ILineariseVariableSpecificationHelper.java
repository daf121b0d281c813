/*
 * Handles ILineariseVariableSpecification references for CORBA Any values and streams, and narrows
 * generic objects to that interface. Both insert and extract are built on write and read, and read
 * always ends in narrow. narrow casts an object that already implements the interface, throws
 * BAD_PARAM when _is_a reports a different type, and otherwise builds an
 * _ILineariseVariableSpecificationStub over the object's delegate. type creates its TypeCode once
 * and caches it.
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
 * Description: IDL:valviza/gPROMS/ILineariseVariableSpecification:1.0
 */
public abstract class ILineariseVariableSpecificationHelper
{
    /**
     * Repository id for _is_a checks and the TypeCode.
     */
    private static String  _id = "IDL:valviza/gPROMS/ILineariseVariableSpecification:1.0";

    public static void insert (Any any, ILineariseVariableSpecification that)
    {
        OutputStream out = any.create_output_stream ();
        any.type (type ());
        write (out, that);
        // Reading the written bytes back with this TypeCode is what leaves the Any holding the
        // reference.
        any.read_value (out.create_input_stream (), type ());
    }

    public static ILineariseVariableSpecification extract (Any any)
    {
        return read (any.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            // The TypeCode combines the repository id with the simple interface name.
            __typeCode = ORB.init ().create_interface_tc (ILineariseVariableSpecificationHelper.id (), "ILineariseVariableSpecification");
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static ILineariseVariableSpecification read (InputStream istream)
    {
        // The stream builds the stub class named here, and narrow then checks the result.
        return narrow (istream.read_Object (_ILineariseVariableSpecificationStub.class));
    }

    public static void write (OutputStream ostream, ILineariseVariableSpecification value)
    {
        ostream.write_Object (value);
    }

    public static ILineariseVariableSpecification narrow (org.omg.CORBA.Object obj)
    {
        // A null reference stays null, so both read and extract can yield null.
        if (obj == null)
            return null;
        else if (obj instanceof ILineariseVariableSpecification)
            return (ILineariseVariableSpecification)obj;
        else if (!obj._is_a (id ()))
            throw new BAD_PARAM ();
        else
        {
            Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
            _ILineariseVariableSpecificationStub stub = new _ILineariseVariableSpecificationStub ();
            stub._set_delegate (delegate);
            return stub;
        }
    }

    public static ILineariseVariableSpecification unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof ILineariseVariableSpecification)
            return (ILineariseVariableSpecification)obj;
        else
        {
            Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
            _ILineariseVariableSpecificationStub stub = new _ILineariseVariableSpecificationStub ();
            stub._set_delegate (delegate);
            return stub;
        }
    }

}
