/*
 * Moves IResetTask object references through CORBA streams and Any values, and narrows generic
 * CORBA objects to IResetTask. insert and extract are built on write and read, read narrows every
 * decoded reference, and the only shared state is a TypeCode cached after the first call to
 * type().
 */
package valviza.gPROMS;

abstract public class IResetTaskHelper
{
  /**
   * Repository ID that type() and narrow's _is_a test both depend on.
   */
  private static String  _id = "IDL:valviza/gPROMS/IResetTask:1.0";

  public static void insert (org.omg.CORBA.Any a, IResetTask that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // Writing alone leaves the Any unchanged; read_value loads the stream into it under the
    // IResetTask TypeCode.
    a.read_value (out.create_input_stream (), type ());
  }

  public static IResetTask extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Cached after first use; the lock keeps concurrent first calls from creating two TypeCodes.
    if (__typeCode == null)
      {
        __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IResetTaskHelper.id (), "IResetTask");
      }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IResetTask read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IResetTaskStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IResetTask value)
  {
    ostream.write_Object (value);
  }

  public static IResetTask narrow (org.omg.CORBA.Object obj)
  {
    // null stays null, an IResetTask is returned directly, and an object whose _is_a check fails
    // raises BAD_PARAM.
    if (obj == null)
      return null;
    else if (obj instanceof IResetTask)
      return (IResetTask)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
      {
        // The new stub takes the delegate of obj, so it reaches the same object.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        _IResetTaskStub stub = new _IResetTaskStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

  public static IResetTask unchecked_narrow (org.omg.CORBA.Object obj)
  {
    // No _is_a test here, so objects of the wrong type are wrapped anyway.
    if (obj == null)
      return null;
    else if (obj instanceof IResetTask)
      return (IResetTask)obj;
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        _IResetTaskStub stub = new _IResetTaskStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

}
