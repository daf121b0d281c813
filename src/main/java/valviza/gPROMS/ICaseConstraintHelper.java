/*
 * Moves ICaseConstraint references in and out of CORBA streams and Any values, and narrows generic
 * objects to this interface. read takes a reference from the stream and runs narrow on it; narrow
 * casts local implementations and otherwise checks _is_a before wrapping the delegate in an
 * _ICaseConstraintStub. insert and extract are built on write and read. The type code is created
 * once and reused.
 */
package valviza.gPROMS;

abstract public class ICaseConstraintHelper
{
  /**
   * Repository id for ICaseConstraint, used for the type code and the _is_a check.
   */
  private static String  _id = "IDL:valviza/gPROMS/ICaseConstraint:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ICaseConstraint that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The Any is filled by writing the reference to a fresh stream and reading it back with this
    // type code.
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.ICaseConstraint extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Cached type code; the synchronized type method creates it on first use so that callers share a
   * single instance.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.ICaseConstraintHelper.id (), "ICaseConstraint");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.ICaseConstraint read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_ICaseConstraintStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ICaseConstraint value)
  {
    ostream.write_Object (value);
  }

  public static valviza.gPROMS.ICaseConstraint narrow (org.omg.CORBA.Object obj)
  {
    // Null yields null, and a local ICaseConstraint is cast as is; any other object must answer
    // _is_a for this id, otherwise BAD_PARAM is thrown.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.ICaseConstraint)
      return (valviza.gPROMS.ICaseConstraint)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // Reusing the source object's delegate makes the new stub forward calls to the same remote
      // object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._ICaseConstraintStub stub = new valviza.gPROMS._ICaseConstraintStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Leaves out narrow's _is_a query, so any non-local object is wrapped without checking its type.
   */
  public static valviza.gPROMS.ICaseConstraint unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.ICaseConstraint)
      return (valviza.gPROMS.ICaseConstraint)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._ICaseConstraintStub stub = new valviza.gPROMS._ICaseConstraintStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
