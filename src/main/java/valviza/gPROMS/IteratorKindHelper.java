/*
 * Marshals the IteratorKind enumeration as one CORBA long and supplies an enum TypeCode whose
 * three labels fix the ordinal order. write sends value() and read passes the long to from_int, so
 * both sides depend on the same numbering: ITK_DISCRETE is 0, ITK_CONTINUOUS 1 and ITK_ENUMERATED
 * 2.
 */
package valviza.gPROMS;

/**
 * Marshals IteratorKind as its ordinal in a CORBA long.
 */
abstract public class IteratorKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IteratorKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IteratorKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IteratorKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * An enum TypeCode refers to no other type, so a single null check under the class lock is
   * enough and no recursion guard is kept.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IteratorKindHelper.id (), "IteratorKind", new String[] { "ITK_DISCRETE", "ITK_CONTINUOUS", "ITK_ENUMERATED"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IteratorKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IteratorKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IteratorKind value)
  {
    // For ITK_ENUMERATED, third label, the stream carries the long 2.
    ostream.write_long (value.value ());
  }

}
