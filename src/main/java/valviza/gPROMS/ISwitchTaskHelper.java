/*
 * Marshals ISwitchTask references through CORBA streams and Any values and narrows generic object
 * references to this interface. read unmarshals through narrow, and type caches the TypeCode used
 * by insert, extract and ISwitchTaskHolder.
 */
package valviza.gPROMS;

abstract public class ISwitchTaskHelper
{
  private static String  _id = "IDL:valviza/gPROMS/ISwitchTask:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ISwitchTask that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.ISwitchTask extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // ORB.init() with no arguments returns the singleton ORB, which is enough to build a
      // TypeCode from the repository id and the name ISwitchTask.
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.ISwitchTaskHelper.id (), "ISwitchTask");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.ISwitchTask read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.ISwitchTaskHelper.narrow (istream.read_Object (valviza.gPROMS._ISwitchTaskStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ISwitchTask value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static valviza.gPROMS.ISwitchTask narrow (org.omg.CORBA.Object obj)
  {
    // Example: a remote reference whose _is_a rejects this id throws BAD_PARAM, while one that
    // accepts it comes back as a new _ISwitchTaskStub.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.ISwitchTask)
      return (valviza.gPROMS.ISwitchTask)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._ISwitchTaskStub stub = new valviza.gPROMS._ISwitchTaskStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  public static valviza.gPROMS.ISwitchTask unchecked_narrow (org.omg.CORBA.Object obj)
  {
    // Unlike narrow, this wraps a reference without asking _is_a, so the caller must already know
    // that it is an ISwitchTask.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.ISwitchTask)
      return (valviza.gPROMS.ISwitchTask)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._ISwitchTaskStub stub = new valviza.gPROMS._ISwitchTaskStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
