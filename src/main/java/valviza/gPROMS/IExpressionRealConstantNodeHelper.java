/*
 * Bridges IExpressionRealConstantNode references and the generic CORBA forms: streams, Any values
 * and untyped object references. extract is read applied to the Any's input stream, read returns
 * what narrow makes of the decoded reference, and insert encodes through write. type creates the
 * interface TypeCode on the first call and caches it.
 */
package valviza.gPROMS;

/**
 * Helper for the expression real constant node interface.
 */
abstract public class IExpressionRealConstantNodeHelper
{
  /**
   * Repository id, shared by the TypeCode and the _is_a check in narrow.
   */
  private static String  _id = "IDL:valviza/gPROMS/IExpressionRealConstantNode:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IExpressionRealConstantNode that)
  {
    // A stream created by the Any serves as the buffer; after write fills it, read_value moves its
    // content into the Any under this TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IExpressionRealConstantNode extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Guarded by the synchronized method, so concurrent first calls create only one TypeCode.
    if (__typeCode == null)
      {
        __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.IExpressionRealConstantNodeHelper.id (), "IExpressionRealConstantNode");
      }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IExpressionRealConstantNode read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IExpressionRealConstantNodeHelper.narrow (istream.read_Object (valviza.gPROMS._IExpressionRealConstantNodeStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IExpressionRealConstantNode value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static valviza.gPROMS.IExpressionRealConstantNode narrow (org.omg.CORBA.Object obj)
  {
    // Order matters: null and local instances are settled without any ORB call, and _is_a, which
    // can reach the remote object, runs only for the remaining case; a false answer raises
    // BAD_PARAM.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IExpressionRealConstantNode)
      return (valviza.gPROMS.IExpressionRealConstantNode)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        valviza.gPROMS._IExpressionRealConstantNodeStub stub = new valviza.gPROMS._IExpressionRealConstantNodeStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

  public static valviza.gPROMS.IExpressionRealConstantNode unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IExpressionRealConstantNode)
      return (valviza.gPROMS.IExpressionRealConstantNode)obj;
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        valviza.gPROMS._IExpressionRealConstantNodeStub stub = new valviza.gPROMS._IExpressionRealConstantNodeStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

}
