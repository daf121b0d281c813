/*
 * Marshals IScheduledTaskFactory references to and from CORBA streams and Any values. It also
 * narrows generic references into the typed interface. read passes the stream's object to narrow,
 * which either returns a matching local implementation or places the delegate inside a fresh
 * _IScheduledTaskFactoryStub. The interface TypeCode is created once, on first use, and then
 * shared through a static field.
 */
package valviza.gPROMS;

public abstract class IScheduledTaskFactoryHelper
{
  private static String _id = "IDL:valviza/gPROMS/IScheduledTaskFactory:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IScheduledTaskFactory that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    // The Any receives its type before the value is written. read_value then copies the written
    // bytes back into the Any under that type.
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IScheduledTaskFactory extract (org.omg.CORBA.Any a)
  {
    // Decodes straight from the Any's input stream. The Any's type is not checked before
    // narrowing.
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Builds the TypeCode on the first call only. Because the method is synchronized, parallel
    // first calls share one instance.
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.IScheduledTaskFactoryHelper.id (), "IScheduledTaskFactory");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IScheduledTaskFactory read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IScheduledTaskFactoryStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IScheduledTaskFactory value)
  {
    ostream.write_Object(value);
  }

  public static valviza.gPROMS.IScheduledTaskFactory narrow(org.omg.CORBA.Object obj)
  {
    // Order matters: null maps to null, a local implementation is returned cast, and a remote
    // object that denies this repository ID through _is_a raises BAD_PARAM before any stub is
    // made.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IScheduledTaskFactory)
      return (valviza.gPROMS.IScheduledTaskFactory)obj;
    else if (!obj._is_a(id()))
      throw new org.omg.CORBA.BAD_PARAM();

    // The new stub reuses the incoming delegate, so the typed reference and the original one
    // address the same object.
    org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
    _IScheduledTaskFactoryStub stub = new _IScheduledTaskFactoryStub();
    stub._set_delegate(delegate);
    return stub;
  }

  /**
   * Skips the _is_a query, so any non-null object that is not a local implementation is wrapped in
   * a stub, whatever its real type.
   */
  public static valviza.gPROMS.IScheduledTaskFactory unchecked_narrow(org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    if (obj instanceof valviza.gPROMS.IScheduledTaskFactory)
      return (valviza.gPROMS.IScheduledTaskFactory)obj;
    org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
    _IScheduledTaskFactoryStub stub = new _IScheduledTaskFactoryStub();
    stub._set_delegate(delegate);
    return stub;
  }

}
