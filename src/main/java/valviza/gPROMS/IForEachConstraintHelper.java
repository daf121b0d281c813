/*
 * Marshals IForEachConstraint object references and converts generic CORBA objects into that
 * interface. read takes a reference off the stream as an _IForEachConstraintStub and passes it
 * through narrow, while write sends the reference itself. narrow checks the remote type with _is_a
 * before wrapping, whereas unchecked_narrow wraps without asking.
 */
package valviza.gPROMS;

/**
 * Static marshalling and narrowing support for IForEachConstraint, keyed by the repository ID in _id.
 */
abstract public class IForEachConstraintHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IForEachConstraint:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IForEachConstraint that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IForEachConstraint extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // An interface TypeCode holds only the repository ID and the name, since a reference carries
      // no member data.
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.IForEachConstraintHelper.id (), "IForEachConstraint");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IForEachConstraint read (org.omg.CORBA.portable.InputStream istream)
  {
    // The stub class tells the stream which local proxy type to create for the incoming reference.
    return narrow (istream.read_Object (valviza.gPROMS._IForEachConstraintStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IForEachConstraint value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static valviza.gPROMS.IForEachConstraint narrow (org.omg.CORBA.Object obj)
  {
    // Null maps to null, and an object that already implements the interface is returned as it is.
    // Otherwise _is_a must confirm id() or BAD_PARAM is thrown, and only then is a new stub made.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IForEachConstraint)
      return (valviza.gPROMS.IForEachConstraint)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The new stub reuses obj's delegate, so calls through it reach the same remote object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._IForEachConstraintStub stub = new valviza.gPROMS._IForEachConstraintStub ();
      stub._set_delegate (delegate);
      return stub;
    }
  }

  public static valviza.gPROMS.IForEachConstraint unchecked_narrow (org.omg.CORBA.Object obj)
  {
    // Skips the _is_a query that narrow makes, so any non-null object that is not already an
    // IForEachConstraint is wrapped in a stub, whatever its real type.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IForEachConstraint)
      return (valviza.gPROMS.IForEachConstraint)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._IForEachConstraintStub stub = new valviza.gPROMS._IForEachConstraintStub ();
      stub._set_delegate (delegate);
      return stub;
    }
  }

}
