/*
 * Sends a ConstraintKind across CORBA as a long holding value() and restores it with from_int. The
 * TypeCode's name list fixes the wire numbering by position, from CNK_SIMPLE at 0 to CNK_CASE at
 * 6, so peers decoding by TypeCode see the same names.
 */
package valviza.gPROMS.IConstraintPackage;

/**
 * Marshals ConstraintKind as its ordinal in a CORBA long.
 */
abstract public class ConstraintKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IConstraint/ConstraintKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IConstraintPackage.ConstraintKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // read_value loads the Any with the bytes just written and tags them with the enum TypeCode.
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IConstraintPackage.ConstraintKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Built once on the first call and cached; the method lock keeps two threads from creating
    // separate TypeCodes.
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IConstraintPackage.ConstraintKindHelper.id (), "ConstraintKind", new String[] { "CNK_SIMPLE", "CNK_WITHIN", "CNK_FOR", "CNK_FOR_DISTRIBUTED", "CNK_FOR_EACH", "CNK_IF", "CNK_CASE"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IConstraintPackage.ConstraintKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IConstraintPackage.ConstraintKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IConstraintPackage.ConstraintKind value)
  {
    ostream.write_long (value.value ());
  }

}
