/*
 * Moves IScheduledTask references between CORBA streams and Any values, and narrows generic
 * references into this interface. read takes the object from the stream and sends it through
 * narrow. narrow keeps a local implementation as it is and otherwise places the delegate in a new
 * _IScheduledTaskStub. The interface TypeCode is created lazily and cached in a static field.
 */
package valviza.gPROMS;

public abstract class IScheduledTaskHelper
{
  private static String _id = "IDL:valviza/gPROMS/IScheduledTask:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IScheduledTask that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    // The type is set before writing, and read_value then reloads the Any from the written stream.
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IScheduledTask extract (org.omg.CORBA.Any a)
  {
    // Unlike narrow's explicit checks, this reads without first checking the Any's type.
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // The TypeCode is created once, under the method's lock, and reused on every later call.
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.IScheduledTaskHelper.id (), "IScheduledTask");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IScheduledTask read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IScheduledTaskStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IScheduledTask value)
  {
    ostream.write_Object(value);
  }

  public static valviza.gPROMS.IScheduledTask narrow(org.omg.CORBA.Object obj)
  {
    // null returns null, a local implementation is cast directly, and a remote object must pass
    // the _is_a check for this repository ID or BAD_PARAM is thrown.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IScheduledTask)
      return (valviza.gPROMS.IScheduledTask)obj;
    else if (!obj._is_a(id()))
      throw new org.omg.CORBA.BAD_PARAM();

    // The stub takes over the delegate, so calls on it go to the same object as the original
    // reference.
    org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
    _IScheduledTaskStub stub = new _IScheduledTaskStub();
    stub._set_delegate(delegate);
    return stub;
  }

  /**
   * Omits the _is_a query that narrow performs, so mismatched references still get a stub.
   */
  public static valviza.gPROMS.IScheduledTask unchecked_narrow(org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    if (obj instanceof valviza.gPROMS.IScheduledTask)
      return (valviza.gPROMS.IScheduledTask)obj;
    org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
    _IScheduledTaskStub stub = new _IScheduledTaskStub();
    stub._set_delegate(delegate);
    return stub;
  }

}
