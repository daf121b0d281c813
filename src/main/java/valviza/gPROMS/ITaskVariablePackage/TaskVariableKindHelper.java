/*
 * Converts TaskVariableKind values to and from CDR streams and Any values, and builds the enum
 * TypeCode once, on first request. insert and extract both go through write and read, so those two
 * methods alone fix the wire form.
 */
package valviza.gPROMS.ITaskVariablePackage;

/**
 * Marshals TaskVariableKind as its ordinal in a CORBA long.
 */
abstract public class TaskVariableKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/ITaskVariable/TaskVariableKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ITaskVariablePackage.TaskVariableKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.ITaskVariablePackage.TaskVariableKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized so the TypeCode is built only once. The order of names in the array fixes each
   * ordinal: TVK_REAL is 1, so this order must match value() and from_int.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.ITaskVariablePackage.TaskVariableKindHelper.id (), "TaskVariableKind", new String[] { "TVK_INTEGER", "TVK_REAL", "TVK_LOGICAL"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.ITaskVariablePackage.TaskVariableKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.ITaskVariablePackage.TaskVariableKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ITaskVariablePackage.TaskVariableKind value)
  {
    ostream.write_long (value.value ());
  }

}
