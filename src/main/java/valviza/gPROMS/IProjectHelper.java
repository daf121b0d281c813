/*
 * Moves IProject object references through CORBA streams and Any values, and narrows plain CORBA
 * objects to IProject. insert and extract build on write and read, read passes every decoded
 * reference to narrow, and the only shared state is one lazily built TypeCode.
 */
package valviza.gPROMS;

abstract public class IProjectHelper
{
  /**
   * Repository ID that type() builds the TypeCode from and that narrow checks with _is_a.
   */
  private static String  _id = "IDL:valviza/gPROMS/IProject:1.0";

  public static void insert (org.omg.CORBA.Any a, IProject that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // Writing to the stream does not fill the Any; read_value loads the written bytes into it
    // under the IProject TypeCode.
    a.read_value (out.create_input_stream (), type ());
  }

  public static IProject extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Built on the first call only; synchronized stops two first callers from each creating one.
    if (__typeCode == null)
      {
        __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IProjectHelper.id (), "IProject");
      }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IProject read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IProjectStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IProject value)
  {
    ostream.write_Object (value);
  }

  public static IProject narrow (org.omg.CORBA.Object obj)
  {
    // null stays null, an IProject is returned unchanged, and an object whose _is_a test fails
    // raises BAD_PARAM.
    if (obj == null)
      return null;
    else if (obj instanceof IProject)
      return (IProject)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
      {
        // The new stub reuses the delegate of obj, so its calls reach the same target.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        _IProjectStub stub = new _IProjectStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

  public static IProject unchecked_narrow (org.omg.CORBA.Object obj)
  {
    // No _is_a test is made, so any non-null object that is not already an IProject is wrapped
    // unchecked.
    if (obj == null)
      return null;
    else if (obj instanceof IProject)
      return (IProject)obj;
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        _IProjectStub stub = new _IProjectStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

}
