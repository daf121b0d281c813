/*
 * Sends an AssignmentKind as a single CORBA long holding value() and rebuilds it on receipt with
 * from_int. The enum TypeCode lists the member names in wire order, so a name's position in that
 * list is its number on the wire: ASK_SIMPLE is 0 and ASK_FOR_EACH is 5.
 */
package valviza.gPROMS.IAssignmentPackage;

/**
 * Marshals AssignmentKind as its ordinal in a CORBA long.
 */
abstract public class AssignmentKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IAssignment/AssignmentKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IAssignmentPackage.AssignmentKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IAssignmentPackage.AssignmentKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Adding or reordering names here shifts the numbers that peers expect, so this list must
      // stay in step with the AssignmentKind values.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IAssignmentPackage.AssignmentKindHelper.id (), "AssignmentKind", new String[] { "ASK_SIMPLE", "ASK_PRESET", "ASK_WITHIN", "ASK_FOR", "ASK_FOR_DISTRIBUTED", "ASK_FOR_EACH"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IAssignmentPackage.AssignmentKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IAssignmentPackage.AssignmentKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IAssignmentPackage.AssignmentKind value)
  {
    ostream.write_long (value.value ());
  }

}
