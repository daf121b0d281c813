/*
 * Moves TimeVariationKind values between Java and CORBA as a single long. write takes the number
 * from value(), and read converts it back with from_int. type() caches an enum TypeCode for insert
 * and extract, built on first call.
 */
package valviza.gPROMS;

/**
 * Marshals TimeVariationKind as its ordinal in a CORBA long.
 */
abstract public class TimeVariationKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/TimeVariationKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.TimeVariationKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.TimeVariationKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // A name's index in this array is its wire number. For example, TVK_PIECEWISE_LINEAR is
      // index 2, so the order must match what value() returns.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.TimeVariationKindHelper.id (), "TimeVariationKind", new String[] { "TVK_TIME_INVARIANT", "TVK_PIECEWISE_CONSTANT", "TVK_PIECEWISE_LINEAR"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.TimeVariationKind read (org.omg.CORBA.portable.InputStream istream)
  {
    // Consumes one 32-bit CORBA long and maps it through from_int. No range check is done here.
    return valviza.gPROMS.TimeVariationKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.TimeVariationKind value)
  {
    ostream.write_long (value.value ());
  }

}
