/*
 * Converts IndexRangeKind values to and from CORBA streams and Any containers, and builds its enum
 * TypeCode. Each value travels as one CORBA long taken from value(), and read turns that long back
 * into a constant through from_int.
 */
package valviza.gPROMS;

/**
 * Marshals IndexRangeKind as its ordinal in a CORBA long.
 */
abstract public class IndexRangeKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IndexRangeKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IndexRangeKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IndexRangeKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // In an enum TypeCode the label at position n names ordinal n, so IRK_RANGE stands for 0 and
      // IRK_NAME_RANGE for 1. The numbers that value() yields must follow this order.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IndexRangeKindHelper.id (), "IndexRangeKind", new String[] { "IRK_RANGE", "IRK_NAME_RANGE"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IndexRangeKind read (org.omg.CORBA.portable.InputStream istream)
  {
    // Whatever from_int does with an unknown number decides what happens for a long outside 0 to
    // 1.
    return valviza.gPROMS.IndexRangeKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IndexRangeKind value)
  {
    ostream.write_long (value.value ());
  }

}
