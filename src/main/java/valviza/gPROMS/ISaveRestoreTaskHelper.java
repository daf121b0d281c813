/*
 * Converts ISaveRestoreTask object references to and from CORBA streams and Any values, and turns
 * generic object references into typed references. read takes the object from the stream and
 * passes it to narrow. narrow returns the object itself when it already implements the interface,
 * or otherwise wraps its delegate in a new _ISaveRestoreTaskStub. type builds the interface
 * TypeCode once and caches it in a static field that the other methods share.
 */
package valviza.gPROMS;

public abstract class ISaveRestoreTaskHelper
{
  private static String _id = "IDL:valviza/gPROMS/ISaveRestoreTask:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ISaveRestoreTask that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    // Sets the Any's type first, then writes the reference to the Any's own output stream, then
    // loads it back through read_value so the Any stores both the type and the value.
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.ISaveRestoreTask extract (org.omg.CORBA.Any a)
  {
    // Reads straight from the Any's stream. No type check is made here before the reference is
    // narrowed.
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // The method is synchronized, so concurrent first calls cannot build two TypeCodes. Later
    // calls return the cached one.
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.ISaveRestoreTaskHelper.id (), "ISaveRestoreTask");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.ISaveRestoreTask read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_ISaveRestoreTaskStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ISaveRestoreTask value)
  {
    ostream.write_Object(value);
  }

  public static valviza.gPROMS.ISaveRestoreTask narrow(org.omg.CORBA.Object obj)
  {
    // The checks run in order: null gives null, a local implementation is cast and returned, and
    // any other object must report support for this repository ID through _is_a or BAD_PARAM is
    // thrown.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.ISaveRestoreTask)
      return (valviza.gPROMS.ISaveRestoreTask)obj;
    else if (!obj._is_a(id()))
      throw new org.omg.CORBA.BAD_PARAM();

    // The stub shares the original reference's delegate, so calls made on the stub reach the same
    // remote object.
    org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
    _ISaveRestoreTaskStub stub = new _ISaveRestoreTaskStub();
    stub._set_delegate(delegate);
    return stub;
  }

  /**
   * Same as narrow but without the _is_a check, so a reference of the wrong type is still wrapped
   * in a stub.
   */
  public static valviza.gPROMS.ISaveRestoreTask unchecked_narrow(org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    if (obj instanceof valviza.gPROMS.ISaveRestoreTask)
      return (valviza.gPROMS.ISaveRestoreTask)obj;
    org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
    _ISaveRestoreTaskStub stub = new _ISaveRestoreTaskStub();
    stub._set_delegate(delegate);
    return stub;
  }

}
