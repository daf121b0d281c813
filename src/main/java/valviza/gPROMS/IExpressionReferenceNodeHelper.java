/*
 * Lets IExpressionReferenceNode references travel through CORBA: write and read encode and decode
 * them on streams, insert and extract use those two to load and unload an Any, and narrow turns a
 * plain object reference into a typed stub. The TypeCode comes from type, built once and then
 * cached.
 */
package valviza.gPROMS;

/**
 * Helper for the expression reference node interface.
 */
abstract public class IExpressionReferenceNodeHelper
{
  /**
   * Repository id; the _is_a check in narrow and the TypeCode both use it.
   */
  private static String  _id = "IDL:valviza/gPROMS/IExpressionReferenceNode:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IExpressionReferenceNode that)
  {
    // The Any first supplies an empty output stream; once the reference is written there,
    // read_value makes that encoding the Any's value.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IExpressionReferenceNode extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
      {
        __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.IExpressionReferenceNodeHelper.id (), "IExpressionReferenceNode");
      }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IExpressionReferenceNode read (org.omg.CORBA.portable.InputStream istream)
  {
    // The stream decodes the reference as a stub of the given class, which narrow then hands back
    // typed as the interface.
    return valviza.gPROMS.IExpressionReferenceNodeHelper.narrow (istream.read_Object (valviza.gPROMS._IExpressionReferenceNodeStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IExpressionReferenceNode value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static valviza.gPROMS.IExpressionReferenceNode narrow (org.omg.CORBA.Object obj)
  {
    // Nil maps to null, a local implementation is returned unchanged, and a foreign reference must
    // answer yes to _is_a or BAD_PARAM is thrown.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IExpressionReferenceNode)
      return (valviza.gPROMS.IExpressionReferenceNode)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        valviza.gPROMS._IExpressionReferenceNodeStub stub = new valviza.gPROMS._IExpressionReferenceNodeStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

  public static valviza.gPROMS.IExpressionReferenceNode unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IExpressionReferenceNode)
      return (valviza.gPROMS.IExpressionReferenceNode)obj;
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        valviza.gPROMS._IExpressionReferenceNodeStub stub = new valviza.gPROMS._IExpressionReferenceNodeStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

}
