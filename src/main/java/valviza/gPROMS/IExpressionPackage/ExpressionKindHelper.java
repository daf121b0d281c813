/*
 * Carries ExpressionKind values over CORBA as a long from value(), decoded with from_int, and
 * builds the matching enum TypeCode once, on demand. insert and extract use the same read and
 * write, so Any values and direct stream values share one encoding.
 */
package valviza.gPROMS.IExpressionPackage;

/**
 * Marshals ExpressionKind as its ordinal in a CORBA long.
 */
abstract public class ExpressionKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IExpression/ExpressionKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IExpressionPackage.ExpressionKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IExpressionPackage.ExpressionKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Label position is the ordinal: EXK_UNKNOWN is 0, EXK_ENUM is 8 and EXK_VARIABLE is 16, and
      // the order must match value().
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IExpressionPackage.ExpressionKindHelper.id (), "ExpressionKind", new String[] { "EXK_UNKNOWN", "EXK_INTEGER", "EXK_REAL", "EXK_LOGICAL", "EXK_STRING", "EXK_FOREIGN_OBJECT", "EXK_ORDERED_SET", "EXK_DISTRIBUTION", "EXK_ENUM", "EXK_DISCRETE_ITERATION", "EXK_CONTINUOUS_ITERATION", "EXK_ENUMERATED_ITERATION", "EXK_STREAM", "EXK_CONNECTION", "EXK_FOREIGN", "EXK_MODEL", "EXK_VARIABLE"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IExpressionPackage.ExpressionKind read (org.omg.CORBA.portable.InputStream istream)
  {
    // Reads exactly one long, leaving the stream at the next item.
    return valviza.gPROMS.IExpressionPackage.ExpressionKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IExpressionPackage.ExpressionKind value)
  {
    ostream.write_long (value.value ());
  }

}
