/*
 * Converts IISUseSpec references to and from CORBA Any values and marshalling streams, and casts
 * generic CORBA objects to IISUseSpec. insert and extract rely on write and read, and read narrows
 * the reference taken from the stream. They share one TypeCode built lazily from the repository id
 * in _id.
 */
package valviza.gPROMS;

abstract public class IISUseSpecHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IISUseSpec:1.0";

  public static void insert (org.omg.CORBA.Any a, IISUseSpec that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // Rereading the freshly written output with the TypeCode leaves the marshalled reference
    // stored in the Any.
    a.read_value (out.create_input_stream (), type ());
  }

  public static IISUseSpec extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Synchronization keeps concurrent first calls from building separate TypeCodes; later calls
    // return the cached one.
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IISUseSpecHelper.id (), "IISUseSpec");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IISUseSpec read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IISUseSpecStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IISUseSpec value)
  {
    ostream.write_Object (value);
  }

  public static IISUseSpec narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof IISUseSpec)
      return (IISUseSpec)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // Once _is_a has confirmed the type, a new stub takes over the remote object's delegate, so
      // the stub and the object share it.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IISUseSpecStub stub = new _IISUseSpecStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  public static IISUseSpec unchecked_narrow (org.omg.CORBA.Object obj)
  {
    // This skips the _is_a round trip, so a stub is created even when the object is of another
    // type.
    if (obj == null)
      return null;
    else if (obj instanceof IISUseSpec)
      return (IISUseSpec)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IISUseSpecStub stub = new _IISUseSpecStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
