/*
 * Marshals IModelParameter references for CORBA: into and out of Any values, onto and off streams,
 * and narrows generic objects to this interface. read leans on narrow, so its checks and stub
 * creation apply to every reference read from a stream. The type code is created once, on demand,
 * and then reused.
 */
package valviza.gPROMS;

abstract public class IModelParameterHelper
{
  /**
   * Repository id used both to build the type code and as the _is_a argument in narrow.
   */
  private static String  _id = "IDL:valviza/gPROMS/IModelParameter:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IModelParameter that)
  {
    // The Any supplies the stream; the written reference is read back into the Any tagged with
    // this interface type.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IModelParameter extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * First call builds the interface type code; later calls return the cached one, with
   * synchronized guarding the first build.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.IModelParameterHelper.id (), "IModelParameter");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IModelParameter read (org.omg.CORBA.portable.InputStream istream)
  {
    // The stub class is handed to read_Object so a remote reference arrives as that stub before
    // narrowing.
    return narrow (istream.read_Object (_IModelParameterStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IModelParameter value)
  {
    ostream.write_Object (value);
  }

  public static valviza.gPROMS.IModelParameter narrow (org.omg.CORBA.Object obj)
  {
    // Returns null for null, casts local implementations, and requires _is_a for the rest,
    // throwing BAD_PARAM if it fails.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IModelParameter)
      return (valviza.gPROMS.IModelParameter)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The new stub reuses the old delegate and so reaches the same object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IModelParameterStub stub = new _IModelParameterStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Like narrow minus the _is_a check; a mismatched object still becomes a stub.
   */
  public static valviza.gPROMS.IModelParameter unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IModelParameter)
      return (valviza.gPROMS.IModelParameter)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IModelParameterStub stub = new _IModelParameterStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
