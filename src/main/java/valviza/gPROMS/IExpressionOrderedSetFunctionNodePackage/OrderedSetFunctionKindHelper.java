/*
 * Encodes OrderedSetFunctionKind as one CORBA long, taken from value() when writing and turned
 * back with from_int when reading, and wraps that encoding for Any values in insert and extract.
 * The enum TypeCode is built on the first type() call and cached in __typeCode.
 */
package valviza.gPROMS.IExpressionOrderedSetFunctionNodePackage;

/**
 * Marshals OrderedSetFunctionKind as its ordinal in a CORBA long.
 */
abstract public class OrderedSetFunctionKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IExpressionOrderedSetFunctionNode/OrderedSetFunctionKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IExpressionOrderedSetFunctionNodePackage.OrderedSetFunctionKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The Any's TypeCode is set before its value is loaded, and the same type() result is used for
    // both steps.
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IExpressionOrderedSetFunctionNodePackage.OrderedSetFunctionKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The seven labels are numbered by position, from OFK_CARDINALITY as 0 up to OFK_SUBSET as
      // 6. Reordering them changes what each encoded long means.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IExpressionOrderedSetFunctionNodePackage.OrderedSetFunctionKindHelper.id (), "OrderedSetFunctionKind", new String[] { "OFK_CARDINALITY", "OFK_FIRST_ELEMENT", "OFK_LAST_ELEMENT", "OFK_INDEXED_ELEMENT", "OFK_ELEMENT_INDEX", "OFK_CONTAINS_ELEMENT", "OFK_SUBSET"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IExpressionOrderedSetFunctionNodePackage.OrderedSetFunctionKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IExpressionOrderedSetFunctionNodePackage.OrderedSetFunctionKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IExpressionOrderedSetFunctionNodePackage.OrderedSetFunctionKind value)
  {
    ostream.write_long (value.value ());
  }

}
