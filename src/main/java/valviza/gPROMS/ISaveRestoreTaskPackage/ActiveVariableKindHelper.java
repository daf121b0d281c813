/*
 * Encodes ActiveVariableKind as a single CORBA long, taken from value() on write and turned back
 * by from_int on read. insert and extract apply the same encoding inside an Any. type() supplies
 * an enum TypeCode that lists the labels receivers use to interpret that long.
 */
package valviza.gPROMS.ISaveRestoreTaskPackage;

/**
 * Marshals ActiveVariableKind as its ordinal in a CORBA long.
 */
abstract public class ActiveVariableKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/ISaveRestoreTask/ActiveVariableKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Label order fixes the meaning on the wire: under CORBA enum rules 0 denotes AVK_INPUT and
      // 2 denotes AVK_STATE. Reordering the labels would change what every exchanged value means.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKindHelper.id (), "ActiveVariableKind", new String[] { "AVK_INPUT", "AVK_ALGEBRAIC", "AVK_STATE"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKind read (org.omg.CORBA.portable.InputStream istream)
  {
    // Consumes exactly one long. How a value with no matching label is handled is left to
    // from_int.
    return valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKind value)
  {
    // Writes one long per value, so an ActiveVariableKind always takes four bytes in the stream.
    ostream.write_long (value.value ());
  }

}
