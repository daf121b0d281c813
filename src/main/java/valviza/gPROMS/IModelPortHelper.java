/*
 * Handles CORBA transport of IModelPort references: Any insertion and extraction, stream read and
 * write, and narrowing from generic objects. Reading a stream goes through narrow, so a reference
 * of the wrong type raises BAD_PARAM. One type code is built lazily and shared.
 */
package valviza.gPROMS;

abstract public class IModelPortHelper
{
  /**
   * Repository id passed to _is_a in narrow and used for the type code.
   */
  private static String  _id = "IDL:valviza/gPROMS/IModelPort:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IModelPort that)
  {
    // The reference is written to a stream created by the Any and read back in, so the Any holds
    // it under this type code.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IModelPort extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Lazily builds and caches the interface type code; synchronized so the first build happens
   * once.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.IModelPortHelper.id (), "IModelPort");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IModelPort read (org.omg.CORBA.portable.InputStream istream)
  {
    // read_Object gets the stub class for remote references; narrow then checks the result.
    return narrow (istream.read_Object (_IModelPortStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IModelPort value)
  {
    ostream.write_Object (value);
  }

  public static valviza.gPROMS.IModelPort narrow (org.omg.CORBA.Object obj)
  {
    // Null returns null, local implementations are cast, others need _is_a to succeed or BAD_PARAM
    // follows.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IModelPort)
      return (valviza.gPROMS.IModelPort)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // Handing over the delegate points the new stub at the same object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IModelPortStub stub = new _IModelPortStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * No _is_a check here; any non-null, non-local object is wrapped in a stub.
   */
  public static valviza.gPROMS.IModelPort unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IModelPort)
      return (valviza.gPROMS.IModelPort)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IModelPortStub stub = new _IModelPortStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
