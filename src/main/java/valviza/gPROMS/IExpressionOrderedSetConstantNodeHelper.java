/*
 * Moves IExpressionOrderedSetConstantNode references between CORBA streams, Any values and plain
 * object references. insert and extract rest on write and read, and read passes whatever it
 * decodes through narrow. type builds the interface TypeCode once and caches it for later callers.
 */
package valviza.gPROMS;

/**
 * Helper for the expression ordered set constant node interface.
 */
abstract public class IExpressionOrderedSetConstantNodeHelper
{
  /**
   * Repository id that narrow checks through _is_a and that is embedded in the TypeCode.
   */
  private static String  _id = "IDL:valviza/gPROMS/IExpressionOrderedSetConstantNode:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IExpressionOrderedSetConstantNode that)
  {
    // The reference is marshalled into a scratch stream first, then read_value loads that data
    // into the Any along with the TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IExpressionOrderedSetConstantNode extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Synchronized lazy init: the first call creates the TypeCode from the singleton ORB and later
    // calls reuse it.
    if (__typeCode == null)
      {
        __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (valviza.gPROMS.IExpressionOrderedSetConstantNodeHelper.id (), "IExpressionOrderedSetConstantNode");
      }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IExpressionOrderedSetConstantNode read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IExpressionOrderedSetConstantNodeHelper.narrow (istream.read_Object (valviza.gPROMS._IExpressionOrderedSetConstantNodeStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IExpressionOrderedSetConstantNode value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

  public static valviza.gPROMS.IExpressionOrderedSetConstantNode narrow (org.omg.CORBA.Object obj)
  {
    // Nil gives null and a local instance is just cast; only a foreign reference triggers _is_a,
    // which may be a remote call, and failing it throws BAD_PARAM.
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IExpressionOrderedSetConstantNode)
      return (valviza.gPROMS.IExpressionOrderedSetConstantNode)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
      {
        // The new stub reuses the existing delegate, so it reaches the same object as obj.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        valviza.gPROMS._IExpressionOrderedSetConstantNodeStub stub = new valviza.gPROMS._IExpressionOrderedSetConstantNodeStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

  public static valviza.gPROMS.IExpressionOrderedSetConstantNode unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof valviza.gPROMS.IExpressionOrderedSetConstantNode)
      return (valviza.gPROMS.IExpressionOrderedSetConstantNode)obj;
    else
      {
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
        valviza.gPROMS._IExpressionOrderedSetConstantNodeStub stub = new valviza.gPROMS._IExpressionOrderedSetConstantNodeStub ();
        stub._set_delegate(delegate);
        return stub;
      }
  }

}
