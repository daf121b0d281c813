/*
 * Converts IModelNormalStream references for CORBA transport: into and out of Any values, onto and
 * off streams, and from plain CORBA objects by narrowing. Read calls narrow on whatever the stream
 * yields, so a wrong type surfaces as BAD_PARAM. The interface type code is created lazily once
 * and kept for every later caller.
 */
package valviza.gPROMS;

abstract public class IModelNormalStreamHelper
{
  /**
   * Repository id that narrow tests with _is_a and that type uses to build the type code.
   */
  private static String  _id = "IDL:valviza/gPROMS/IModelNormalStream:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IModelNormalStream that)
  {
    // The Any makes the stream; the reference is written into it and then read back so the Any
    // carries the value under this type code.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IModelNormalStream extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized lazy creation: the first call builds the type code, every later one returns that
   * cached object.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.IModelNormalStreamHelper.id (), "IModelNormalStream");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IModelNormalStream read (org.omg.CORBA.portable.InputStream istream)
  {
    // The stub class tells the stream which class to use for a remote reference; narrow then
    // checks or converts the result.
    return narrow (istream.read_Object (_IModelNormalStreamStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IModelNormalStream value)
  {
    ostream.write_Object (value);
  }

  public static valviza.gPROMS.IModelNormalStream narrow (org.omg.CORBA.Object obj)
  {
    // Order matters: null passes through first, a local implementation is cast without a remote
    // check, and only other objects are asked _is_a, failing with BAD_PARAM.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IModelNormalStream)
      return (valviza.gPROMS.IModelNormalStream)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // Sharing the delegate makes the fresh stub forward calls to the same object as the original
      // reference.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IModelNormalStreamStub stub = new _IModelNormalStreamStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Skips the _is_a test, so any non-null object becomes a stub.
   */
  public static valviza.gPROMS.IModelNormalStream unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IModelNormalStream)
      return (valviza.gPROMS.IModelNormalStream)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IModelNormalStreamStub stub = new _IModelNormalStreamStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
