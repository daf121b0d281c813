/*
 * Moves IISStartSpec references between CORBA Any values, marshalling streams and generic object
 * references. extract and insert reuse read and write. read takes a reference from the stream and
 * hands it to narrow. Every path shares a single TypeCode, created on the first request from the
 * repository id in _id.
 */
package valviza.gPROMS;

abstract public class IISStartSpecHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IISStartSpec:1.0";

  public static void insert (org.omg.CORBA.Any a, IISStartSpec that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The output stream comes from the Any itself, and reading it back with the TypeCode stores
    // the marshalled reference inside the Any.
    a.read_value (out.create_input_stream (), type ());
  }

  public static IISStartSpec extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // ORB.init() with no arguments returns the singleton ORB, which is used here only to build the
    // TypeCode. Because the method is synchronized, the TypeCode is created once and then reused.
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IISStartSpecHelper.id (), "IISStartSpec");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IISStartSpec read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IISStartSpecStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IISStartSpec value)
  {
    ostream.write_Object (value);
  }

  public static IISStartSpec narrow (org.omg.CORBA.Object obj)
  {
    // This is a checked cast: null passes through and local implementations are cast directly. A
    // remote object that fails _is_a for _id raises BAD_PARAM instead of being wrapped.
    if (obj == null)
      return null;
    else if (obj instanceof IISStartSpec)
      return (IISStartSpec)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IISStartSpecStub stub = new _IISStartSpecStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  public static IISStartSpec unchecked_narrow (org.omg.CORBA.Object obj)
  {
    // No remote type check is made here; any non-null object that is not local gets a new stub
    // sharing its delegate.
    if (obj == null)
      return null;
    else if (obj instanceof IISStartSpec)
      return (IISStartSpec)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IISStartSpecStub stub = new _IISStartSpecStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
