/*
 * Moves IISAdvance references between CORBA streams, Any values and the typed interface. insert
 * and extract wrap write and read around an Any tagged with the TypeCode from type(). read hands
 * each reference to narrow. narrow tests null, then instanceof, then _is_a, before wrapping a
 * delegate in an _IISAdvanceStub. unchecked_narrow drops the _is_a step.
 */
package valviza.gPROMS;

/**
 * Static marshalling and narrowing support for IISAdvance, keyed by the repository ID in _id.
 */
abstract public class IISAdvanceHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IISAdvance:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IISAdvance that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IISAdvance extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // ORB.init() without arguments returns the shared singleton ORB, which is enough to build a
      // TypeCode. The result is kept in __typeCode for every later call.
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.IISAdvanceHelper.id (), "IISAdvance");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IISAdvance read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (valviza.gPROMS._IISAdvanceStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IISAdvance value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static valviza.gPROMS.IISAdvance narrow (org.omg.CORBA.Object obj)
  {
    // The cheap null and instanceof tests run first. Only a reference that passes _is_a, which may
    // reach the remote object, is wrapped in a new _IISAdvanceStub.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IISAdvance)
      return (valviza.gPROMS.IISAdvance)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._IISAdvanceStub stub = new valviza.gPROMS._IISAdvanceStub ();
      stub._set_delegate (delegate);
      return stub;
    }
  }

  public static valviza.gPROMS.IISAdvance unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IISAdvance)
      return (valviza.gPROMS.IISAdvance)obj;
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      valviza.gPROMS._IISAdvanceStub stub = new valviza.gPROMS._IISAdvanceStub ();
      stub._set_delegate (delegate);
      return stub;
    }
  }

}
