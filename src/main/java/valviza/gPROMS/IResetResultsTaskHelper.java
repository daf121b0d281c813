/*
 * Converts IResetResultsTask object references to and from CORBA streams and Any values, and
 * narrows generic CORBA objects to IResetResultsTask. insert and extract work through write and
 * read, read passes each decoded object through narrow, and the helpers share one TypeCode that
 * type() creates on its first call and then reuses.
 */
package valviza.gPROMS;

abstract public class IResetResultsTaskHelper
{
  /**
   * Repository ID used to build the interface TypeCode and checked by _is_a in narrow.
   */
  private static String  _id = "IDL:valviza/gPROMS/IResetResultsTask:1.0";

  public static void insert (org.omg.CORBA.Any a, IResetResultsTask that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The Any gets its value only when read_value reads the written stream back under this
    // TypeCode.
    a.read_value (out.create_input_stream (), type ());
  }

  public static IResetResultsTask extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Built once; synchronized stops concurrent first callers from each building a TypeCode.
    if (__typeCode == null)
      {
        __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IResetResultsTaskHelper.id (), "IResetResultsTask");
      }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IResetResultsTask read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IResetResultsTaskStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IResetResultsTask value)
  {
    ostream.write_Object (value);
  }

  public static IResetResultsTask narrow (org.omg.CORBA.Object obj)
  {
    // null returns null, an IResetResultsTask returns unchanged, and a failed _is_a test throws
    // BAD_PARAM.
    if (obj == null)
      return null;
    else if (obj instanceof IResetResultsTask)
      return (IResetResultsTask)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
      {
        // The stub reuses the delegate of obj, so both point at the same target object.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        _IResetResultsTaskStub stub = new _IResetResultsTaskStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

  public static IResetResultsTask unchecked_narrow (org.omg.CORBA.Object obj)
  {
    // Omits the _is_a test, so any non-null object that is not an IResetResultsTask is wrapped
    // unchecked.
    if (obj == null)
      return null;
    else if (obj instanceof IResetResultsTask)
      return (IResetResultsTask)obj;
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        _IResetResultsTaskStub stub = new _IResetResultsTaskStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

}
