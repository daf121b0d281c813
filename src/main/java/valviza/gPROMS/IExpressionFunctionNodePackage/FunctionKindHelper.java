/*
 * Converts FunctionKind to and from CORBA forms. write sends the kind's code as a long, read maps
 * a long back through FunctionKind.from_int, and insert and extract route these through an Any.
 * type lazily builds one shared enum TypeCode.
 */
package valviza.gPROMS.IExpressionFunctionNodePackage;


// Type of Function Symbol.

abstract public class FunctionKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IExpressionFunctionNode/FunctionKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IExpressionFunctionNodePackage.FunctionKind that)
  {
    // Encodes into a stream created by the Any, then loads it back with the enum TypeCode so that
    // the Any holds the encoded kind.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IExpressionFunctionNodePackage.FunctionKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized so that concurrent first calls build a single TypeCode. The name list must keep
   * the same order as the codes, with the name at index i standing for code i.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IExpressionFunctionNodePackage.FunctionKindHelper.id (), "FunctionKind", new String[] { "FNK_ABS", "FNK_ACOS", "FNK_ASIN", "FNK_ATAN", "FNK_COS", "FNK_COSH", "FNK_EXP", "FNK_INT", "FNK_LOG", "FNK_LOG10", "FNK_SGN", "FNK_SIN", "FNK_SINH", "FNK_SQRT", "FNK_TAN", "FNK_TANH", "FNK_OLD", "FNK_INTERSECTION", "FNK_MAX", "FNK_MIN", "FNK_PRODUCT", "FNK_SIGMA", "FNK_UNION", "FNK_BETA", "FNK_BINARY", "FNK_EXPONENTIAL", "FNK_GAMMA", "FNK_INTEGER_UNIFORM", "FNK_NORMAL", "FNK_TRIANGULAR", "FNK_UNIFORM", "FNK_WEIBULL" });
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IExpressionFunctionNodePackage.FunctionKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IExpressionFunctionNodePackage.FunctionKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IExpressionFunctionNodePackage.FunctionKind value)
  {
    ostream.write_long (value.value ());
  }

}
