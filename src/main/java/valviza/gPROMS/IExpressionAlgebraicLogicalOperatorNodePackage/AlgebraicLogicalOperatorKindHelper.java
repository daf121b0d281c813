/*
 * Carries AlgebraicLogicalOperatorKind values across CORBA as a single long, using value() on
 * write and from_int on read, and exposes an enum TypeCode that is built once and cached. insert
 * and extract wrap those same stream operations for Any containers, so both paths share one
 * encoding.
 */
package valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage;

/**
 * Marshals AlgebraicLogicalOperatorKind as its ordinal in a CORBA long.
 */
abstract public class AlgebraicLogicalOperatorKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IExpressionAlgebraicLogicalOperatorNode/AlgebraicLogicalOperatorKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage.AlgebraicLogicalOperatorKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage.AlgebraicLogicalOperatorKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Each label's position is its wire value: ALK_PLUS is 0, ALK_NOT is 10 and
      // ALK_GREATER_EQUAL is 16. Reordering or inserting labels changes what every encoded long
      // means.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage.AlgebraicLogicalOperatorKindHelper.id (), "AlgebraicLogicalOperatorKind", new String[] { "ALK_PLUS", "ALK_MINUS", "ALK_UNARY_MINUS", "ALK_MULTIPLY", "ALK_REAL_DIVIDE", "ALK_INTEGER_DIVIDE", "ALK_MODULO", "ALK_POWER", "ALK_AND", "ALK_OR", "ALK_NOT", "ALK_EQUAL", "ALK_NOT_EQUAL", "ALK_LESS_THAN", "ALK_GREATER_THAN", "ALK_LESS_EQUAL", "ALK_GREATER_EQUAL"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage.AlgebraicLogicalOperatorKind read (org.omg.CORBA.portable.InputStream istream)
  {
    // The raw long is handed to from_int with no range check in this method, so the handling of
    // out-of-range numbers is left to from_int.
    return valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage.AlgebraicLogicalOperatorKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage.AlgebraicLogicalOperatorKind value)
  {
    ostream.write_long (value.value ());
  }

}
