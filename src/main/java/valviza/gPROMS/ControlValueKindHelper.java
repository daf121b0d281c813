/*
 * Carries a ControlValueKind over CORBA as one long, its value() code. read turns that long back
 * into a ControlValueKind through from_int. type() supplies a cached enum TypeCode listing the
 * five kinds.
 */
package valviza.gPROMS;

/**
 * Marshals ControlValueKind as its ordinal in a CORBA long.
 */
abstract public class ControlValueKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/ControlValueKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ControlValueKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.ControlValueKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // An enum TypeCode ties each long to the name at that position in the list, so 0 names
      // CVK_REAL and 4 names CVK_SPECIAL_ORDERED_SET_1. Reordering the list changes what each
      // number means.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.ControlValueKindHelper.id (), "ControlValueKind", new String[] { "CVK_REAL", "CVK_INTEGER", "CVK_ENUMERATED", "CVK_BINARY", "CVK_SPECIAL_ORDERED_SET_1"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.ControlValueKind read (org.omg.CORBA.portable.InputStream istream)
  {
    // from_int decides what happens to a long outside 0 to 4.
    return valviza.gPROMS.ControlValueKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ControlValueKind value)
  {
    ostream.write_long (value.value ());
  }

}
