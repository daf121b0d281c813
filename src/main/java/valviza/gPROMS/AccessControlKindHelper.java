/*
 * Converts AccessControlKind values to and from CORBA streams and Any values. The ORB learns the
 * type from a lazily built enum TypeCode whose labels sit in ordinal order.
 */
package valviza.gPROMS;

/**
 * Marshals AccessControlKind as its ordinal in a CORBA long.
 */
abstract public class AccessControlKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/AccessControlKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.AccessControlKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.AccessControlKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Label positions are the ordinals sent on the wire, so ACK_DEFAULT is 0 and ACK_PRIVATE is
      // 3; reordering them changes the meaning of encoded data.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.AccessControlKindHelper.id (), "AccessControlKind", new String[] { "ACK_DEFAULT", "ACK_PUBLIC", "ACK_RESTRICTED", "ACK_PRIVATE"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.AccessControlKind read (org.omg.CORBA.portable.InputStream istream)
  {
    // Reads the 32-bit ordinal that write emits and maps it back through from_int.
    return valviza.gPROMS.AccessControlKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.AccessControlKind value)
  {
    ostream.write_long (value.value ());
  }

}
