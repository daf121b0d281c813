/*
 * Handles IAssignmentTask references for CORBA streams and Any values, and narrows generic objects
 * to this interface. read pulls an object from the stream and passes it to narrow; narrow returns
 * a local implementation as is, checks other objects with _is_a, and wraps their delegate in an
 * _IAssignmentTaskStub. insert writes through a scratch stream, and extract reads back through
 * read. The type code is built once and cached.
 */
package valviza.gPROMS;

abstract public class IAssignmentTaskHelper
{
  /**
   * Repository id for IAssignmentTask, used for the type code and for the _is_a check.
   */
  private static String  _id = "IDL:valviza/gPROMS/IAssignmentTask:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IAssignmentTask that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // Writing into a new stream and then reading it back under this type code is how the reference
    // gets into the Any.
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IAssignmentTask extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Starts null and is filled by the first call to the synchronized type method, then shared.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.IAssignmentTaskHelper.id (), "IAssignmentTask");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IAssignmentTask read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IAssignmentTaskStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IAssignmentTask value)
  {
    ostream.write_Object (value);
  }

  public static valviza.gPROMS.IAssignmentTask narrow (org.omg.CORBA.Object obj)
  {
    // Null passes through, and a local implementation is cast directly; otherwise the object is
    // asked through _is_a whether it supports this id, and BAD_PARAM is thrown if not.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IAssignmentTask)
      return (valviza.gPROMS.IAssignmentTask)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The new stub shares the source object's delegate, so both refer to the same remote target.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._IAssignmentTaskStub stub = new valviza.gPROMS._IAssignmentTaskStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Skips the _is_a query that narrow performs, so the object is wrapped with no type check at
   * all.
   */
  public static valviza.gPROMS.IAssignmentTask unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IAssignmentTask)
      return (valviza.gPROMS.IAssignmentTask)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._IAssignmentTaskStub stub = new valviza.gPROMS._IAssignmentTaskStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
