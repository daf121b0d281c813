/*
 * Marshals ISolverSolverParameter references through CORBA streams and Any values, and narrows
 * plain object references to this interface. read passes each unmarshalled reference through
 * narrow. insert, extract and ISolverSolverParameterHolder all share the one TypeCode that type
 * builds.
 */
package valviza.gPROMS;

abstract public class ISolverSolverParameterHelper
{
  private static String  _id = "IDL:valviza/gPROMS/ISolverSolverParameter:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ISolverSolverParameter that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.ISolverSolverParameter extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.ISolverSolverParameterHelper.id (), "ISolverSolverParameter");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.ISolverSolverParameter read (org.omg.CORBA.portable.InputStream istream)
  {
    // Passing the stub class lets the ORB build a reference of that class, and narrow then checks
    // or wraps it as an ISolverSolverParameter.
    return valviza.gPROMS.ISolverSolverParameterHelper.narrow (istream.read_Object (valviza.gPROMS._ISolverSolverParameterStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ISolverSolverParameter value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static valviza.gPROMS.ISolverSolverParameter narrow (org.omg.CORBA.Object obj)
  {
    // The checks run cheapest first: null passes through, a local implementation is cast directly,
    // and only then is _is_a consulted, which may query the remote object.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.ISolverSolverParameter)
      return (valviza.gPROMS.ISolverSolverParameter)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The new stub shares obj's delegate, so it targets the same object as obj.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._ISolverSolverParameterStub stub = new valviza.gPROMS._ISolverSolverParameterStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  public static valviza.gPROMS.ISolverSolverParameter unchecked_narrow (org.omg.CORBA.Object obj)
  {
    // Works like narrow but without the _is_a check, so no BAD_PARAM is raised and a mismatched
    // type is not detected here.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.ISolverSolverParameter)
      return (valviza.gPROMS.ISolverSolverParameter)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._ISolverSolverParameterStub stub = new valviza.gPROMS._ISolverSolverParameterStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
