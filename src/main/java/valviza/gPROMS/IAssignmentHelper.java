/*
 * Converts IAssignment references to and from CORBA streams and Any values, and narrows plain
 * CORBA objects to IAssignment. write sends the reference as an object, and read receives one and
 * runs it through narrow. narrow returns a local implementation unchanged and otherwise builds an
 * _IAssignmentStub around the object's delegate. The type code is made once and then reused.
 */
package valviza.gPROMS;

abstract public class IAssignmentHelper
{
  /**
   * Repository id used to build the type code and checked by _is_a inside narrow.
   */
  private static String  _id = "IDL:valviza/gPROMS/IAssignment:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IAssignment that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The Any is filled by writing the reference to a fresh output stream and reading it back with
    // the interface type code.
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IAssignment extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Cached interface type code, created on the first call to type; that method is synchronized so
   * it is created only once.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.IAssignmentHelper.id (), "IAssignment");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IAssignment read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IAssignmentStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IAssignment value)
  {
    ostream.write_Object (value);
  }

  public static valviza.gPROMS.IAssignment narrow (org.omg.CORBA.Object obj)
  {
    // Null gives null, and a local IAssignment is cast directly; any other object must pass _is_a
    // for this repository id or BAD_PARAM is thrown.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IAssignment)
      return (valviza.gPROMS.IAssignment)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The stub takes over the incoming object's delegate, so it forwards calls to the same
      // target.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._IAssignmentStub stub = new valviza.gPROMS._IAssignmentStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Same path as narrow minus the _is_a query, so no type check is made before the stub is built.
   */
  public static valviza.gPROMS.IAssignment unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IAssignment)
      return (valviza.gPROMS.IAssignment)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._IAssignmentStub stub = new valviza.gPROMS._IAssignmentStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
