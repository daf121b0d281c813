/*
 * Converts ISolverSpecificationFactory references between Java objects, CORBA streams and Any
 * values, and narrows generic references to this interface. write puts the reference on a stream
 * and read takes it back and narrows it. insert and extract route Any values through those two,
 * and type supplies the single TypeCode they all use.
 */
package valviza.gPROMS;

abstract public class ISolverSpecificationFactoryHelper
{
  /**
   * Repository id that narrow checks through _is_a and that type embeds in the TypeCode.
   */
  private static String  _id = "IDL:valviza/gPROMS/ISolverSpecificationFactory:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ISolverSpecificationFactory that)
  {
    // The value goes to a scratch stream obtained from the Any, and read_value then loads it into
    // the Any together with this interface's TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.ISolverSpecificationFactory extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Built lazily under the class lock, so the TypeCode is created at most once and the same
    // instance is returned afterwards.
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.ISolverSpecificationFactoryHelper.id (), "ISolverSpecificationFactory");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.ISolverSpecificationFactory read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.ISolverSpecificationFactoryHelper.narrow (istream.read_Object (valviza.gPROMS._ISolverSpecificationFactoryStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ISolverSpecificationFactory value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static valviza.gPROMS.ISolverSpecificationFactory narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.ISolverSpecificationFactory)
      return (valviza.gPROMS.ISolverSpecificationFactory)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // When _is_a succeeds but obj is not a local implementation, a fresh stub is bound to obj's
      // delegate so its calls reach the same object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._ISolverSpecificationFactoryStub stub = new valviza.gPROMS._ISolverSpecificationFactoryStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  public static valviza.gPROMS.ISolverSpecificationFactory unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.ISolverSpecificationFactory)
      return (valviza.gPROMS.ISolverSpecificationFactory)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._ISolverSpecificationFactoryStub stub = new valviza.gPROMS._ISolverSpecificationFactoryStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
