/*
 * Translates ExpressionOperatorNodeKind values to and from a single CORBA long via value() and
 * from_int, and insert and extract apply the same encoding inside Any values. The enum TypeCode is
 * created lazily in type() and reused for every later call.
 */
package valviza.gPROMS.IExpressionOperatorNodePackage;

/**
 * Marshals ExpressionOperatorNodeKind as its ordinal in a CORBA long.
 */
abstract public class ExpressionOperatorNodeKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IExpressionOperatorNode/ExpressionOperatorNodeKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IExpressionOperatorNodePackage.ExpressionOperatorNodeKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IExpressionOperatorNodePackage.ExpressionOperatorNodeKind extract (org.omg.CORBA.Any a)
  {
    // extract reads from the Any's own stream, so it assumes the Any holds this enum; no TypeCode
    // comparison is made here.
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Positions give the ordinals: EOK_DERIVATIVE is 0, EOK_ALGEBRAIC_LOGICAL_OPERATOR is 6 and
      // EOK_INVALID is 8, and these must agree with value().
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IExpressionOperatorNodePackage.ExpressionOperatorNodeKindHelper.id (), "ExpressionOperatorNodeKind", new String[] { "EOK_DERIVATIVE", "EOK_INTEGRAL", "EOK_PARTIAL", "EOK_FUNCTION", "EOK_FOREIGN_OBJECT_METHOD", "EOK_DOMAIN_DISCRETISATION", "EOK_ALGEBRAIC_LOGICAL_OPERATOR", "EOK_VECTOR", "EOK_INVALID"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IExpressionOperatorNodePackage.ExpressionOperatorNodeKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IExpressionOperatorNodePackage.ExpressionOperatorNodeKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IExpressionOperatorNodePackage.ExpressionOperatorNodeKind value)
  {
    ostream.write_long (value.value ());
  }

}
