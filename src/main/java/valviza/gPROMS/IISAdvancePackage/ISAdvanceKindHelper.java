/*
 * Sends ISAdvanceKind as one long. write emits value(), read rebuilds the constant with from_int,
 * and insert and extract use both with an Any tagged by the cached enum TypeCode.
 */
package valviza.gPROMS.IISAdvancePackage;

/**
 * Marshals ISAdvanceKind as its ordinal in a CORBA long.
 */
abstract public class ISAdvanceKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IISAdvance/ISAdvanceKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IISAdvancePackage.ISAdvanceKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IISAdvancePackage.ISAdvanceKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The member names must stay in the order of the ints that value() returns. With ISAK_MODEL
      // at position 0 and ISAK_UNIT at 1, a value() of 1 goes out as long 1 and comes back through
      // from_int(1).
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IISAdvancePackage.ISAdvanceKindHelper.id (), "ISAdvanceKind", new String[] { "ISAK_MODEL", "ISAK_UNIT"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IISAdvancePackage.ISAdvanceKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IISAdvancePackage.ISAdvanceKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IISAdvancePackage.ISAdvanceKind value)
  {
    ostream.write_long (value.value ());
  }

}
