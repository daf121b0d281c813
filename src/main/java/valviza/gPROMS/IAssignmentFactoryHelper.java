/*
 * Moves IAssignmentFactory object references into and out of CORBA streams and Any values, and
 * narrows generic CORBA objects to this interface. read takes a reference from the stream and
 * passes it through narrow, which returns a local implementation directly and otherwise wraps the
 * object's delegate in an _IAssignmentFactoryStub. insert and extract are built on write and read.
 * The interface type code is created on first use and then cached.
 */
package valviza.gPROMS;

abstract public class IAssignmentFactoryHelper
{
  /**
   * Repository id used both to build the interface type code and for the _is_a check in narrow.
   */
  private static String  _id = "IDL:valviza/gPROMS/IAssignmentFactory:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IAssignmentFactory that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The reference enters the Any by being written to a scratch stream that is then read back
    // under this type code.
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IAssignmentFactory extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Built lazily and shared by all callers; the synchronized type method stops two threads from
   * both creating it.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.IAssignmentFactoryHelper.id (), "IAssignmentFactory");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IAssignmentFactory read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_IAssignmentFactoryStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IAssignmentFactory value)
  {
    ostream.write_Object (value);
  }

  public static valviza.gPROMS.IAssignmentFactory narrow (org.omg.CORBA.Object obj)
  {
    // Null comes back as null, and an object already implementing the interface is cast directly;
    // otherwise _is_a asks the object whether it supports the repository id, and BAD_PARAM is
    // thrown if it does not.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IAssignmentFactory)
      return (valviza.gPROMS.IAssignmentFactory)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The new stub reuses the original object's delegate, so calls on the stub go through the
      // same ORB connection to the same target.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._IAssignmentFactoryStub stub = new valviza.gPROMS._IAssignmentFactoryStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Behaves like narrow but leaves out the _is_a query, so any non-null object that is not already
   * local gets wrapped in a stub without a type check.
   */
  public static valviza.gPROMS.IAssignmentFactory unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IAssignmentFactory)
      return (valviza.gPROMS.IAssignmentFactory)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._IAssignmentFactoryStub stub = new valviza.gPROMS._IAssignmentFactoryStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
