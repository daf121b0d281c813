/*
 * Encodes TaskElementKind as a single CORBA long, written from value() and restored through
 * from_int. The Any helpers reuse the same encoding. type() lazily builds an enum TypeCode listing
 * the two labels in wire order.
 */
package valviza.gPROMS.ITaskElementPackage;

/**
 * Marshals TaskElementKind as its ordinal in a CORBA long.
 */
abstract public class TaskElementKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/ITaskElement/TaskElementKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ITaskElementPackage.TaskElementKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.ITaskElementPackage.TaskElementKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Under CORBA enum rules, index 0 is TEK_PARAMETER and index 1 is TEK_VARIABLE when the
      // value is read as a number.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.ITaskElementPackage.TaskElementKindHelper.id (), "TaskElementKind", new String[] { "TEK_PARAMETER", "TEK_VARIABLE"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.ITaskElementPackage.TaskElementKind read (org.omg.CORBA.portable.InputStream istream)
  {
    // Reads one long and passes it to from_int, which decides how unmatched values are treated.
    return valviza.gPROMS.ITaskElementPackage.TaskElementKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ITaskElementPackage.TaskElementKind value)
  {
    // A TaskElementKind always occupies exactly one long.
    ostream.write_long (value.value ());
  }

}
