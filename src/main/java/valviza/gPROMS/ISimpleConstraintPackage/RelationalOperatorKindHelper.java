/*
 * Encodes RelationalOperatorKind as one CORBA long, built from value() and read back with
 * from_int. This holds whether the value is sent directly or wrapped in an Any. type() lazily
 * supplies the enum TypeCode that lists the six operator labels in their wire order.
 */
package valviza.gPROMS.ISimpleConstraintPackage;

/**
 * Marshals RelationalOperatorKind as its ordinal in a CORBA long.
 */
abstract public class RelationalOperatorKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/ISimpleConstraint/RelationalOperatorKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ISimpleConstraintPackage.RelationalOperatorKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.ISimpleConstraintPackage.RelationalOperatorKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Each label's index is its number on the wire. For example, ROK_LESS_THAN is 2 and
      // ROK_GREATER_EQUAL is 5, so the list must keep this order.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.ISimpleConstraintPackage.RelationalOperatorKindHelper.id (), "RelationalOperatorKind", new String[] { "ROK_EQUAL", "ROK_NOT_EQUAL", "ROK_LESS_THAN", "ROK_GREATER_THAN", "ROK_LESS_EQUAL", "ROK_GREATER_EQUAL"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.ISimpleConstraintPackage.RelationalOperatorKind read (org.omg.CORBA.portable.InputStream istream)
  {
    // Reads one long and lets from_int map it to a constant. Out-of-range numbers are handled
    // there.
    return valviza.gPROMS.ISimpleConstraintPackage.RelationalOperatorKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ISimpleConstraintPackage.RelationalOperatorKind value)
  {
    // Four bytes per operator, with nothing else written.
    ostream.write_long (value.value ());
  }

}
