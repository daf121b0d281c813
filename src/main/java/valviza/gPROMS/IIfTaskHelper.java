/*
 * Marshals IIfTask references through CORBA Any values and streams, and narrows generic objects to
 * IIfTask. insert and extract use write and read, and read narrows the reference the stream
 * yields. All of them share one TypeCode, cached after it is first built from _id.
 */
package valviza.gPROMS;

abstract public class IIfTaskHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IIfTask:1.0";

  public static void insert (org.omg.CORBA.Any a, IIfTask that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // Reading the written bytes back is how the Any ends up holding the reference together with
    // its TypeCode.
    a.read_value (out.create_input_stream (), type ());
  }

  public static IIfTask extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // The lazy build is guarded by the synchronized method, so only one TypeCode is ever created.
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IIfTaskHelper.id (), "IIfTask");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IIfTask read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IIfTaskStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IIfTask value)
  {
    ostream.write_Object (value);
  }

  public static IIfTask narrow (org.omg.CORBA.Object obj)
  {
    // A null object stays null and a local IIfTask is returned as is. A remote object that fails
    // _is_a for _id raises BAD_PARAM.
    if (obj == null)
      return null;
    else if (obj instanceof IIfTask)
      return (IIfTask)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IIfTaskStub stub = new _IIfTaskStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  public static IIfTask unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof IIfTask)
      return (IIfTask)obj;
    else
    {
      // No type check is made here; a fresh stub reuses the object's delegate whatever the
      // object's type.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IIfTaskStub stub = new _IIfTaskStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
