/*
 * Converts IModelStream references for CORBA: Any insertion and extraction, stream reading and
 * writing, and narrowing of generic objects. A reference read from a stream is always passed
 * through narrow, so mismatches raise BAD_PARAM. The interface type code is built once, lazily,
 * and shared.
 */
package valviza.gPROMS;

abstract public class IModelStreamHelper
{
  /**
   * Repository id used by narrow's _is_a check and by the type code.
   */
  private static String  _id = "IDL:valviza/gPROMS/IModelStream:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IModelStream that)
  {
    // The Any creates the stream, the reference is written, and read_value loads it back into the
    // Any as this type.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IModelStream extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Builds the type code on the first call only; synchronized keeps concurrent first calls from
   * building two.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.IModelStreamHelper.id (), "IModelStream");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IModelStream read (org.omg.CORBA.portable.InputStream istream)
  {
    // read_Object creates the stub class for remote references, and narrow verifies the type.
    return narrow (istream.read_Object (_IModelStreamStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IModelStream value)
  {
    ostream.write_Object (value);
  }

  public static valviza.gPROMS.IModelStream narrow (org.omg.CORBA.Object obj)
  {
    // Null gives null, a local implementation is cast, anything else needs _is_a or triggers
    // BAD_PARAM.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IModelStream)
      return (valviza.gPROMS.IModelStream)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // Reusing the delegate makes the new stub reach the original object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IModelStreamStub stub = new _IModelStreamStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Skips _is_a, so any non-null, non-local object ends up as a stub.
   */
  public static valviza.gPROMS.IModelStream unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IModelStream)
      return (valviza.gPROMS.IModelStream)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      _IModelStreamStub stub = new _IModelStreamStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
