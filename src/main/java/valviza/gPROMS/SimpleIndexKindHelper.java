/*
 * Moves SimpleIndexKind values between Java and CORBA as a single long. write takes the number
 * from value(), and read turns it back with from_int. type() caches an enum TypeCode for insert
 * and extract, built on first call.
 */
package valviza.gPROMS;

/**
 * Marshals SimpleIndexKind as its ordinal in a CORBA long.
 */
abstract public class SimpleIndexKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/SimpleIndexKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.SimpleIndexKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.SimpleIndexKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Each name's position in this array is its wire number, so the order must match what
      // value() returns. For example, SIK_RANGE sits at index 1 and travels as 1.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.SimpleIndexKindHelper.id (), "SimpleIndexKind", new String[] { "SIK_FIXED", "SIK_RANGE", "SIK_NAME_FIXED", "SIK_NAME_RANGE", "SIK_BLANK"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.SimpleIndexKind read (org.omg.CORBA.portable.InputStream istream)
  {
    // Consumes one 32-bit CORBA long and maps it through from_int. No range check is done here.
    return valviza.gPROMS.SimpleIndexKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.SimpleIndexKind value)
  {
    ostream.write_long (value.value ());
  }

}
