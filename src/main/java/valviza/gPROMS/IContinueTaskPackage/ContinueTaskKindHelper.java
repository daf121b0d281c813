/*
 * Marshals a ContinueTaskKind as a CORBA long: write sends value(), and read passes the received
 * long to from_int. The enum TypeCode ranks the four names by position, so CTK_FOR travels as 0
 * and CTK_FOR_OR_UNTIL as 3. read and write carry only the number, never the name.
 */
package valviza.gPROMS.IContinueTaskPackage;

/**
 * Marshals ContinueTaskKind as its ordinal in a CORBA long.
 */
abstract public class ContinueTaskKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IContinueTask/ContinueTaskKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IContinueTaskPackage.ContinueTaskKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * extract decodes the Any's stream directly, so an Any that holds a different type is still read
   * as a long.
   */
  public static valviza.gPROMS.IContinueTaskPackage.ContinueTaskKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IContinueTaskPackage.ContinueTaskKindHelper.id (), "ContinueTaskKind", new String[] { "CTK_FOR", "CTK_UNTIL", "CTK_FOR_AND_UNTIL", "CTK_FOR_OR_UNTIL"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IContinueTaskPackage.ContinueTaskKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IContinueTaskPackage.ContinueTaskKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IContinueTaskPackage.ContinueTaskKind value)
  {
    ostream.write_long (value.value ());
  }

}
