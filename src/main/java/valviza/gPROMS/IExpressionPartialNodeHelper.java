/*
 * Handles marshalling and type conversion for IExpressionPartialNode references: write and read
 * move them through CORBA streams, insert and extract put them into and take them out of an Any,
 * and narrow and unchecked_narrow turn a generic object reference into this interface. read relies
 * on narrow for its result, and type lazily builds the shared TypeCode.
 */
package valviza.gPROMS;

/**
 * Helper for the expression partial node interface.
 */
abstract public class IExpressionPartialNodeHelper
{
  /**
   * Repository id used by narrow and by the TypeCode.
   */
  private static String  _id = "IDL:valviza/gPROMS/IExpressionPartialNode:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IExpressionPartialNode that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // read_value fills the Any from the encoding just written, tagging it with the same TypeCode
    // set above.
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IExpressionPartialNode extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
      {
        // Created from the singleton ORB on first use; synchronization keeps the cache to a single
        // instance.
        __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.IExpressionPartialNodeHelper.id (), "IExpressionPartialNode");
      }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IExpressionPartialNode read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IExpressionPartialNodeHelper.narrow (istream.read_Object (valviza.gPROMS._IExpressionPartialNodeStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IExpressionPartialNode value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static valviza.gPROMS.IExpressionPartialNode narrow (org.omg.CORBA.Object obj)
  {
    // Only a reference that is neither nil nor already of this type reaches _is_a; if that answers
    // false, BAD_PARAM is thrown.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IExpressionPartialNode)
      return (valviza.gPROMS.IExpressionPartialNode)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        valviza.gPROMS._IExpressionPartialNodeStub stub = new valviza.gPROMS._IExpressionPartialNodeStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

  public static valviza.gPROMS.IExpressionPartialNode unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IExpressionPartialNode)
      return (valviza.gPROMS.IExpressionPartialNode)obj;
    else
      {
        // The stub is given the caller's delegate directly, with no type check first.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        valviza.gPROMS._IExpressionPartialNodeStub stub = new valviza.gPROMS._IExpressionPartialNodeStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

}
