/*
 * Moves ISolverSpecification references through CORBA streams and Any values, and converts untyped
 * references to this interface. Stream reads, Any extraction and the Holder's _read all end in
 * narrow. type keeps a single TypeCode built from the repository id.
 */
package valviza.gPROMS;

abstract public class ISolverSpecificationHelper
{
  private static String  _id = "IDL:valviza/gPROMS/ISolverSpecification:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ISolverSpecification that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * Reads back whatever reference the Any holds and narrows it, so a non-null, non-local reference
   * that fails _is_a raises BAD_PARAM here.
   */
  public static valviza.gPROMS.ISolverSpecification extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.ISolverSpecificationHelper.id (), "ISolverSpecification");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.ISolverSpecification read (org.omg.CORBA.portable.InputStream istream)
  {
    // read_Object is given the stub class so the ORB can produce a stub of that class, and narrow
    // then returns the result typed as ISolverSpecification.
    return valviza.gPROMS.ISolverSpecificationHelper.narrow (istream.read_Object (valviza.gPROMS._ISolverSpecificationStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ISolverSpecification value)
  {
    // The cast matches write_Object's parameter type; what goes on the stream is the object
    // reference, not the object's state.
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static valviza.gPROMS.ISolverSpecification narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.ISolverSpecification)
      return (valviza.gPROMS.ISolverSpecification)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._ISolverSpecificationStub stub = new valviza.gPROMS._ISolverSpecificationStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Skips _is_a, so it does not throw BAD_PARAM and does not make the remote type query that
   * narrow may make.
   */
  public static valviza.gPROMS.ISolverSpecification unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.ISolverSpecification)
      return (valviza.gPROMS.ISolverSpecification)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._ISolverSpecificationStub stub = new valviza.gPROMS._ISolverSpecificationStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
