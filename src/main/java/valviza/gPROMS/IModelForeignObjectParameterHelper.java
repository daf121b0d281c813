/*
 * Moves IModelForeignObjectParameter references between CORBA streams, Any values and generic
 * CORBA objects. Reading pulls a reference off a stream using the stub class, then narrows it to
 * this interface, while writing just puts the reference on the stream. Inserting into an Any goes
 * through a stream the Any itself creates. A single type code is built lazily and then shared by
 * every method that needs it.
 */
package valviza.gPROMS;

abstract public class IModelForeignObjectParameterHelper
{
  /**
   * Repository id checked by narrow through _is_a and used to build the type code.
   */
  private static String  _id = "IDL:valviza/gPROMS/IModelForeignObjectParameter:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IModelForeignObjectParameter that)
  {
    // Round trip: the reference is written to a stream made by the Any, then read back into the
    // Any under this interface's type code.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IModelForeignObjectParameter extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Builds the interface type code on the first call and returns the same object afterwards;
   * synchronized so two first calls cannot both build one.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.IModelForeignObjectParameterHelper.id (), "IModelForeignObjectParameter");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IModelForeignObjectParameter read (org.omg.CORBA.portable.InputStream istream)
  {
    // Passing the stub class lets the stream return a remote reference as that stub; narrow then
    // confirms or converts it.
    return narrow (istream.read_Object (_IModelForeignObjectParameterStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IModelForeignObjectParameter value)
  {
    ostream.write_Object (value);
  }

  public static valviza.gPROMS.IModelForeignObjectParameter narrow (org.omg.CORBA.Object obj)
  {
    // Null gives null, a local implementation is simply cast, and anything else must answer true
    // to _is_a for this id or BAD_PARAM is thrown.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IModelForeignObjectParameter)
      return (valviza.gPROMS.IModelForeignObjectParameter)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The new stub takes over the existing delegate, so it targets the same object as the
      // reference passed in.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IModelForeignObjectParameterStub stub = new _IModelForeignObjectParameterStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Same as narrow but without the _is_a test, so a reference of another type is not rejected
   * here.
   */
  public static valviza.gPROMS.IModelForeignObjectParameter unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IModelForeignObjectParameter)
      return (valviza.gPROMS.IModelForeignObjectParameter)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IModelForeignObjectParameterStub stub = new _IModelForeignObjectParameterStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
