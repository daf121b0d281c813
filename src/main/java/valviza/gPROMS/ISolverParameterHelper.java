/*
 * Converts ISolverParameter object references to and from CORBA streams and Any values, and
 * narrows generic references to this interface. read and extract both end in narrow, while insert
 * and write put the reference itself on the stream. type caches one TypeCode that all of these and
 * ISolverParameterHolder share.
 */
package valviza.gPROMS;

abstract public class ISolverParameterHelper
{
  /**
   * Repository id that narrow passes to _is_a and that type uses to build the TypeCode.
   */
  private static String  _id = "IDL:valviza/gPROMS/ISolverParameter:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ISolverParameter that)
  {
    // The reference is written to a stream created by the Any and read back with read_value, so
    // the Any ends up holding it under this TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.ISolverParameter extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Synchronized lazy creation means the first caller builds the TypeCode and every later caller
    // gets that same instance.
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.ISolverParameterHelper.id (), "ISolverParameter");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.ISolverParameter read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.ISolverParameterHelper.narrow (istream.read_Object (valviza.gPROMS._ISolverParameterStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ISolverParameter value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static valviza.gPROMS.ISolverParameter narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.ISolverParameter)
      return (valviza.gPROMS.ISolverParameter)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // obj passed _is_a but is not a local ISolverParameter, so a new stub is bound to its
      // delegate and forwards calls to the same object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._ISolverParameterStub stub = new valviza.gPROMS._ISolverParameterStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  public static valviza.gPROMS.ISolverParameter unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.ISolverParameter)
      return (valviza.gPROMS.ISolverParameter)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._ISolverParameterStub stub = new valviza.gPROMS._ISolverParameterStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
