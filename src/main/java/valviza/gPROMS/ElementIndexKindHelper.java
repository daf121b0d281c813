/*
 * Carries an ElementIndexKind over CORBA as one long, taken from value() and mapped back through
 * from_int. type() caches an enum TypeCode listing the two kinds.
 */
package valviza.gPROMS;

/**
 * Marshals ElementIndexKind as its ordinal in a CORBA long.
 */
abstract public class ElementIndexKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/ElementIndexKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ElementIndexKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.ElementIndexKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The names are listed by position, so 0 is EIK_FIXED and 1 is EIK_NAME_FIXED. Swapping them
      // would swap their meanings for any reader that uses this TypeCode.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.ElementIndexKindHelper.id (), "ElementIndexKind", new String[] { "EIK_FIXED", "EIK_NAME_FIXED"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.ElementIndexKind read (org.omg.CORBA.portable.InputStream istream)
  {
    // The shown code leaves any long other than 0 or 1 to from_int.
    return valviza.gPROMS.ElementIndexKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ElementIndexKind value)
  {
    ostream.write_long (value.value ());
  }

}
