/*
 * Static helpers marshal ISEntityKind through CORBA streams and Any values. insert and extract
 * reuse write and read, and type caches the enum TypeCode after its first call.
 */
package valviza.gPROMS.IISEntityPackage;

/**
 * Marshals ISEntityKind as its ordinal in a CORBA long.
 */
abstract public class ISEntityKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IISEntity/ISEntityKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IISEntityPackage.ISEntityKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IISEntityPackage.ISEntityKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Ten names in ordinal order: ISK_PROCEDURE is 0, ISK_ASSIGNMENT is 8 and ISK_REVERT is 9;
      // these positions must agree with the numbers write sends.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IISEntityPackage.ISEntityKindHelper.id (), "ISEntityKind", new String[] { "ISK_PROCEDURE", "ISK_INVOKE_SPEC", "ISK_USE_SPEC", "ISK_START_SPEC", "ISK_NEXT_SPEC", "ISK_UNIT", "ISK_ADVANCE", "ISK_COMPLETE", "ISK_ASSIGNMENT", "ISK_REVERT"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IISEntityPackage.ISEntityKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IISEntityPackage.ISEntityKind.from_int (istream.read_long ());
  }

  /**
   * Only the number goes on the wire, as one CORBA long, so the receiver needs the same member
   * order to decode it.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IISEntityPackage.ISEntityKind value)
  {
    ostream.write_long (value.value ());
  }

}
