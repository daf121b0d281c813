/*
 * Converts IReinitialTask references to and from CORBA streams and Any values, and narrows generic
 * CORBA objects to IReinitialTask. Data flows from insert through write and from extract through
 * read, read sends each decoded object to narrow, and every path shares the one TypeCode that
 * type() creates on demand.
 */
package valviza.gPROMS;

abstract public class IReinitialTaskHelper
{
  /**
   * Repository ID passed to create_interface_tc and to _is_a in narrow.
   */
  private static String  _id = "IDL:valviza/gPROMS/IReinitialTask:1.0";

  public static void insert (org.omg.CORBA.Any a, IReinitialTask that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // Nothing is stored in the Any until read_value copies the written stream back into it.
    a.read_value (out.create_input_stream (), type ());
  }

  public static IReinitialTask extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Created on the first call; synchronized ensures only one TypeCode is ever built.
    if (__typeCode == null)
      {
        __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IReinitialTaskHelper.id (), "IReinitialTask");
      }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IReinitialTask read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IReinitialTaskStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IReinitialTask value)
  {
    ostream.write_Object (value);
  }

  public static IReinitialTask narrow (org.omg.CORBA.Object obj)
  {
    // Returns null for null, returns an IReinitialTask as is, and throws BAD_PARAM when _is_a
    // rejects the repository ID.
    if (obj == null)
      return null;
    else if (obj instanceof IReinitialTask)
      return (IReinitialTask)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
      {
        // The new stub shares the delegate of obj instead of opening a new reference.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        _IReinitialTaskStub stub = new _IReinitialTaskStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

  public static IReinitialTask unchecked_narrow (org.omg.CORBA.Object obj)
  {
    // Like narrow but without _is_a, so a non-null object of another type is still wrapped.
    if (obj == null)
      return null;
    else if (obj instanceof IReinitialTask)
      return (IReinitialTask)obj;
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        _IReinitialTaskStub stub = new _IReinitialTaskStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

}
