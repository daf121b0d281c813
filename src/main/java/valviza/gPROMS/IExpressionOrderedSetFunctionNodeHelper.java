/*
 * Converts IExpressionOrderedSetFunctionNode references to and from CORBA streams and Any
 * containers and casts generic references to that interface. Writing goes through write, reading
 * through read and then narrow, and type supplies the TypeCode that insert and the holder need,
 * created on demand and kept in a static field.
 */
package valviza.gPROMS;

/**
 * Helper for the expression ordered set function node interface.
 */
abstract public class IExpressionOrderedSetFunctionNodeHelper
{
  /**
   * Repository id; it names the interface in the TypeCode and is what _is_a is asked about.
   */
  private static String  _id = "IDL:valviza/gPROMS/IExpressionOrderedSetFunctionNode:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IExpressionOrderedSetFunctionNode that)
  {
    // Encode into a stream taken from the Any itself, then read_value copies the encoding in and
    // fixes the Any's type.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IExpressionOrderedSetFunctionNode extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Built only on the first call; the method lock stops two threads from creating it at once.
    if (__typeCode == null)
      {
        __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.IExpressionOrderedSetFunctionNodeHelper.id (), "IExpressionOrderedSetFunctionNode");
      }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IExpressionOrderedSetFunctionNode read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IExpressionOrderedSetFunctionNodeHelper.narrow (istream.read_Object (valviza.gPROMS._IExpressionOrderedSetFunctionNodeStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IExpressionOrderedSetFunctionNode value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static valviza.gPROMS.IExpressionOrderedSetFunctionNode narrow (org.omg.CORBA.Object obj)
  {
    // A nil reference yields null and an existing local instance is returned as is; anything else
    // must pass _is_a or BAD_PARAM is thrown.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IExpressionOrderedSetFunctionNode)
      return (valviza.gPROMS.IExpressionOrderedSetFunctionNode)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        valviza.gPROMS._IExpressionOrderedSetFunctionNodeStub stub = new valviza.gPROMS._IExpressionOrderedSetFunctionNodeStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

  public static valviza.gPROMS.IExpressionOrderedSetFunctionNode unchecked_narrow (org.omg.CORBA.Object obj)
  {
    // Unlike narrow, no _is_a check is made, so nothing is asked of the remote side before
    // wrapping.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IExpressionOrderedSetFunctionNode)
      return (valviza.gPROMS.IExpressionOrderedSetFunctionNode)obj;
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        valviza.gPROMS._IExpressionOrderedSetFunctionNodeStub stub = new valviza.gPROMS._IExpressionOrderedSetFunctionNodeStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

}
