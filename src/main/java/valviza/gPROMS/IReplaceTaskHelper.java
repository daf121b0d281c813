/*
 * Moves IReplaceTask object references through CORBA streams and Any values, and narrows generic
 * CORBA objects to IReplaceTask. insert writes and then reloads the Any, extract reads and
 * narrows, and the helpers share only a TypeCode cached by type() after its first call.
 */
package valviza.gPROMS;

abstract public class IReplaceTaskHelper
{
  /**
   * Repository ID for the TypeCode and for the _is_a check made by narrow.
   */
  private static String  _id = "IDL:valviza/gPROMS/IReplaceTask:1.0";

  public static void insert (org.omg.CORBA.Any a, IReplaceTask that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The written bytes become the Any's value only through read_value with the IReplaceTask
    // TypeCode.
    a.read_value (out.create_input_stream (), type ());
  }

  public static IReplaceTask extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Lazy creation guarded by the class lock, so concurrent first calls build one TypeCode.
    if (__typeCode == null)
      {
        __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IReplaceTaskHelper.id (), "IReplaceTask");
      }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IReplaceTask read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IReplaceTaskStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IReplaceTask value)
  {
    ostream.write_Object (value);
  }

  public static IReplaceTask narrow (org.omg.CORBA.Object obj)
  {
    // null gives null, an IReplaceTask is returned directly, and an object that fails _is_a raises
    // BAD_PARAM.
    if (obj == null)
      return null;
    else if (obj instanceof IReplaceTask)
      return (IReplaceTask)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
      {
        // Wrapping the existing delegate makes the stub target the same object as obj.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        _IReplaceTaskStub stub = new _IReplaceTaskStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

  public static IReplaceTask unchecked_narrow (org.omg.CORBA.Object obj)
  {
    // Does no _is_a test, so wrong-type objects are wrapped without any check here.
    if (obj == null)
      return null;
    else if (obj instanceof IReplaceTask)
      return (IReplaceTask)obj;
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        _IReplaceTaskStub stub = new _IReplaceTaskStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

}
