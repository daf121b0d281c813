/*
 * Converts IISRevert references to and from CORBA Any values and marshalling streams, and casts
 * generic CORBA objects to IISRevert. insert and extract are built on write and read. read passes
 * each reference it takes from the stream through narrow. All of them share one TypeCode, built on
 * first use from the repository id in _id.
 */
package valviza.gPROMS;

abstract public class IISRevertHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IISRevert:1.0";

  public static void insert (org.omg.CORBA.Any a, IISRevert that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // Reading back the bytes just written is what stores the marshalled reference in the Any,
    // under this TypeCode.
    a.read_value (out.create_input_stream (), type ());
  }

  public static IISRevert extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // The method is synchronized, so concurrent first callers build only one TypeCode, and every
    // later call returns the cached one.
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IISRevertHelper.id (), "IISRevert");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IISRevert read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IISRevertStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IISRevert value)
  {
    ostream.write_Object (value);
  }

  public static IISRevert narrow (org.omg.CORBA.Object obj)
  {
    // A null object stays null and a local IISRevert is cast directly. Any other object must pass
    // a remote _is_a check against _id, or BAD_PARAM is thrown.
    if (obj == null)
      return null;
    else if (obj instanceof IISRevert)
      return (IISRevert)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IISRevertStub stub = new _IISRevertStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  public static IISRevert unchecked_narrow (org.omg.CORBA.Object obj)
  {
    // This skips the _is_a check, so an object of the wrong type is still wrapped in a stub
    // without error.
    if (obj == null)
      return null;
    else if (obj instanceof IISRevert)
      return (IISRevert)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IISRevertStub stub = new _IISRevertStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
