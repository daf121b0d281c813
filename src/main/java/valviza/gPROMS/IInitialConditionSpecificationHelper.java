/*
 * Converts IInitialConditionSpecification object references to and from CORBA streams and Any
 * values, and turns plain CORBA references into that interface. write marshals a reference, and
 * read decodes one and hands it to narrow, so callers get either the local object or a stub bound
 * to the same delegate. type builds a single interface TypeCode, which insert and the holder class
 * then share.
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

public abstract class IInitialConditionSpecificationHelper {
    /**
     * Repository id that narrow checks with _is_a and that type embeds in the TypeCode.
     */
    private static String _id = "IDL:valviza/gPROMS/IInitialConditionSpecification:1.0";

    /**
     * The Any's type is set before read_value copies the marshalled reference back in, so the Any
     * carries both the TypeCode and the value.
     */
    public static void insert(Any any, IInitialConditionSpecification s) {
        OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, s);
        any.read_value(out.create_input_stream(), type());
    }

    /**
     * The Any's type is not compared with this interface; its stream is read as a reference and
     * narrowed.
     */
    public static IInitialConditionSpecification extract(Any any) {
        return read(any.create_input_stream());
    }

    private static TypeCode __typeCode = null;

    /**
     * Synchronized so that concurrent first calls build only one TypeCode; ORB.init() with no
     * arguments returns the singleton ORB.
     */
    synchronized public static TypeCode type() {
        if (__typeCode == null) {
            __typeCode = ORB.init().create_interface_tc(id(), "IInitialConditionSpecification");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static IInitialConditionSpecification read(InputStream istream) {
        return narrow(istream.read_Object(_IInitialConditionSpecificationStub.class));
    }

    public static void write(OutputStream ostream, IInitialConditionSpecification value) {
        ostream.write_Object(value);
    }

    /**
     * Null maps to null and a local implementation is returned as is; a failed _is_a check raises
     * BAD_PARAM, and any other reference is rewrapped in a new stub.
     */
    public static IInitialConditionSpecification narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof IInitialConditionSpecification) {
            return(IInitialConditionSpecification)obj;
        } else if (!obj._is_a(id())) {
            throw new BAD_PARAM();
        } else {
            // The cast assumes obj extends ObjectImpl; any other reference throws
            // ClassCastException here.
            Delegate delegate = ((ObjectImpl)obj)._get_delegate();
            _IInitialConditionSpecificationStub stub = new _IInitialConditionSpecificationStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Same as narrow but without the _is_a check, so no repository id comparison is made.
     */
    public static IInitialConditionSpecification unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof IInitialConditionSpecification) {
            return(IInitialConditionSpecification)obj;
        } else {
            Delegate delegate = ((ObjectImpl)obj)._get_delegate();
            _IInitialConditionSpecificationStub stub = new _IInitialConditionSpecificationStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
