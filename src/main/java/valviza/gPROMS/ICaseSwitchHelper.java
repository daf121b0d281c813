/*
 * Marshals ICaseSwitch object references under the CORBA Helper convention. insert and extract
 * carry a reference inside an Any, and read and write carry it through ORB streams. read always
 * passes through narrow, so callers get a typed ICaseSwitch. type builds the TypeCode lazily from
 * the repository id, and insert and the holder class both reuse it.
 */
package valviza.gPROMS;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class ICaseSwitchHelper
{
    /**
     * Repository id that narrow tests through _is_a and that type uses to build the TypeCode.
     */
    private static String  _id = "IDL:valviza/gPROMS/ICaseSwitch:1.0";

    public static void insert (Any a, ICaseSwitch that)
    {
        // The Any is tagged with this TypeCode first; the reference is then written to a scratch
        // stream and read back as the Any's value.
        OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static ICaseSwitch extract (Any a)
    {
        // The Any's own TypeCode is not checked here; narrow inside read throws BAD_PARAM for a
        // non-matching reference.
        return read (a.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    /**
     * Synchronized so that concurrent first calls create the TypeCode only once.
     */
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = ORB.init ().create_interface_tc (ICaseSwitchHelper.id (), "ICaseSwitch");
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static ICaseSwitch read (InputStream istream)
    {
        return narrow (istream.read_Object (_ICaseSwitchStub.class));
    }

    public static void write (OutputStream ostream, ICaseSwitch value)
    {
        ostream.write_Object ((org.omg.CORBA.Object) value);
    }

    public static ICaseSwitch narrow (org.omg.CORBA.Object obj)
    {
        // A null stays null, and a local ICaseSwitch is returned as is; anything else must answer
        // true to _is_a or BAD_PARAM is thrown.
        if (obj == null)
            return null;
        else if (obj instanceof ICaseSwitch)
            return (ICaseSwitch)obj;
        else if (!obj._is_a (id ()))
            throw new BAD_PARAM ();
        else
        {
            Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _ICaseSwitchStub stub = new _ICaseSwitchStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static ICaseSwitch unchecked_narrow (org.omg.CORBA.Object obj)
    {
        // Same steps as narrow without the _is_a test, so any non-null reference gets wrapped.
        if (obj == null)
            return null;
        else if (obj instanceof ICaseSwitch)
            return (ICaseSwitch)obj;
        else
        {
            Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _ICaseSwitchStub stub = new _ICaseSwitchStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
