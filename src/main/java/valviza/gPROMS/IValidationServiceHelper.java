/*
 * Marshals IValidationService references and narrows plain CORBA objects to IValidationService.
 * write and read put references on and take them off portable streams, and insert and extract do
 * the same through an Any. narrow checks the type with _is_a before wrapping a foreign reference
 * in an _IValidationServiceStub, and type() builds the interface TypeCode once and reuses it.
 */
package valviza.gPROMS;

/**
* helper class for interface IValidationService
*
*/

abstract public class IValidationServiceHelper
{
    private static String  _id = "IDL:valviza/gPROMS/IValidationService:1.0";

    public static void insert(org.omg.CORBA.Any a, valviza.gPROMS.IValidationService that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        // The Any gets its TypeCode before the value is marshalled, and read_value then loads the
        // marshalled bytes under that same TypeCode.
        a.type(type());
        write (out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static valviza.gPROMS.IValidationService extract(org.omg.CORBA.Any a)
    {
        return read(a.create_input_stream());
    }

    /**
     * Null until the first type() call fills it; guarded by type()'s class lock.
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(valviza.gPROMS.IValidationServiceHelper.id(), "IValidationService");
        }
        return __typeCode;
    }

    public static String id()
    {
        return _id;
    }

    public static valviza.gPROMS.IValidationService read(org.omg.CORBA.portable.InputStream istream)
    {
        return narrow(istream.read_Object(valviza.gPROMS._IValidationServiceStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IValidationService value)
    {
        ostream.write_Object(value);
    }

    public static valviza.gPROMS.IValidationService narrow(org.omg.CORBA.Object obj)
    {
        // For example, null returns null, a local IValidationService is cast and returned, a
        // reference whose _is_a answers false raises BAD_PARAM, and any other reference has its
        // delegate moved to a fresh stub.
        if (obj == null)
            return null;
        else if (obj instanceof valviza.gPROMS.IValidationService)
            return (valviza.gPROMS.IValidationService)obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            valviza.gPROMS._IValidationServiceStub stub = new valviza.gPROMS._IValidationServiceStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Makes no type check, so use it only when the reference is known to be an IValidationService.
     */
    public static valviza.gPROMS.IValidationService unchecked_narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof valviza.gPROMS.IValidationService)
            return (valviza.gPROMS.IValidationService)obj;
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            valviza.gPROMS._IValidationServiceStub stub = new valviza.gPROMS._IValidationServiceStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
