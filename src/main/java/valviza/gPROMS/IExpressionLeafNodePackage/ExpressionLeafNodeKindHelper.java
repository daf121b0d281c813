/*
 * Encodes ExpressionLeafNodeKind values as a CORBA long through value() and from_int, for plain
 * streams and, via insert and extract, for Any containers. type() builds the enum TypeCode from
 * the label list on the first call, under the class lock, and caches it.
 */
package valviza.gPROMS.IExpressionLeafNodePackage;

/**
 * Marshals ExpressionLeafNodeKind as its ordinal in a CORBA long.
 */
abstract public class ExpressionLeafNodeKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IExpressionLeafNode/ExpressionLeafNodeKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IExpressionLeafNodePackage.ExpressionLeafNodeKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IExpressionLeafNodePackage.ExpressionLeafNodeKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The thirteen labels are numbered by position: ELK_INTEGER_CONSTANT is 0, ELK_REFERENCE is
      // 8 and ELK_DOMAIN_CONSTANT is 12. Changing their order changes the meaning of every encoded
      // value.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IExpressionLeafNodePackage.ExpressionLeafNodeKindHelper.id (), "ExpressionLeafNodeKind", new String[] { "ELK_INTEGER_CONSTANT", "ELK_REAL_CONSTANT", "ELK_LOGICAL_CONSTANT", "ELK_STRING_CONSTANT", "ELK_ORDERED_SET_CONSTANT", "ELK_ORDERED_SET_FUNCTION", "ELK_DOMAIN_LIMIT_CONSTANT", "ELK_DOMAIN_LIMIT_REFERENCE", "ELK_REFERENCE", "ELK_DISCRETISATION_METHOD", "ELK_ITERATOR", "ELK_TIME", "ELK_DOMAIN_CONSTANT"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IExpressionLeafNodePackage.ExpressionLeafNodeKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IExpressionLeafNodePackage.ExpressionLeafNodeKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IExpressionLeafNodePackage.ExpressionLeafNodeKind value)
  {
    // Only the number travels; the label text held in the TypeCode is not written.
    ostream.write_long (value.value ());
  }

}
