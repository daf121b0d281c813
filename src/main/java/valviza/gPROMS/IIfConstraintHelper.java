/*
 * Moves IIfConstraint references between CORBA Any values, streams and generic object references.
 * insert and extract are built on write and read, and read passes each reference from the stream
 * through narrow. Every method shares a single TypeCode, created on first use from the repository
 * id in _id.
 */
package valviza.gPROMS;

abstract public class IIfConstraintHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IIfConstraint:1.0";

  public static void insert (org.omg.CORBA.Any a, IIfConstraint that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The output stream belongs to the Any, and reading it back with this TypeCode is what stores
    // the reference inside the Any.
    a.read_value (out.create_input_stream (), type ());
  }

  public static IIfConstraint extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // ORB.init() without arguments returns the singleton ORB, used here only to create the
    // TypeCode. The synchronized method builds the TypeCode once and then caches it.
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IIfConstraintHelper.id (), "IIfConstraint");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IIfConstraint read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IIfConstraintStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IIfConstraint value)
  {
    ostream.write_Object (value);
  }

  public static IIfConstraint narrow (org.omg.CORBA.Object obj)
  {
    // A null object stays null and a local IIfConstraint is cast directly. Any other object must
    // answer _is_a for _id, otherwise BAD_PARAM is thrown before any stub is made.
    if (obj == null)
      return null;
    else if (obj instanceof IIfConstraint)
      return (IIfConstraint)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IIfConstraintStub stub = new _IIfConstraintStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  public static IIfConstraint unchecked_narrow (org.omg.CORBA.Object obj)
  {
    // With no _is_a check, any non-null object that is not local is wrapped in a stub sharing its
    // delegate.
    if (obj == null)
      return null;
    else if (obj instanceof IIfConstraint)
      return (IIfConstraint)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IIfConstraintStub stub = new _IIfConstraintStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
